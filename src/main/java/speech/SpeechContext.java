/*
 * Keeps process-wide speech SDK state in static volatile fields, plus per-instance settings.
 * Availability reads and writes appContext, callback and state, and runs its start-up work on the
 * shared executor. A state of 0 lets init proceed, init sets it to 1, and 2 reads as ready.
 */
package speech;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.speechsdk.common.module.ModuleManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechContext {
    public static volatile Application appContext;
    public static volatile app.compat.TypedWrapper config;
    public static volatile Object registry;
    public static volatile SpeechInitListener callback;
    public static volatile int state;
    /**
     * A cached pool reuses idle threads and creates new ones as needed, with no upper bound.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final String dirName = "speechsdk";
    public static final String modeInternal = "internal";
    public static final String modeExternal = "external";
    public static final String dataSubDir = "data";
    public static final String externalSubDir = "Android/data";
    public static final String versionName = "1.0.0";
    /**
     * This is a fixed-size list from Arrays.asList, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> modules = Arrays.asList(
            ModuleManager.MODULE_NET, ModuleManager.MODULE_SESSION, ModuleManager.MODULE_SEC,
            ModuleManager.MODULE_TRACKER, ModuleManager.MODULE_PLAYER, ModuleManager.MODULE_TTS_ONLINE);

    public Bundle params = new Bundle();
    public Bundle settings = new Bundle();
    public Context context;
    public HandlerThread workerThread;
    public Looper looper;
    public boolean debug;
    public boolean enabled;
    public boolean trackingDisabled;
    public boolean processorEnabled;
    public boolean useLooper;
    public String workDir;
    public String baseDir;

    /**
     * Looks only in params, not settings, and returns null when the key is absent.
     */
    public String getString(String key) {
        return params.getString(key);
    }
}
