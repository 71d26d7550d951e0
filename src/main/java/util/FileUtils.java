package util;

/** Locks that network state changes synchronise on. */
public final class FileUtils {
    public static final Object resetLock = new Object();
    public static final Object waitLock = new Object();
}
