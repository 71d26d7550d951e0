/*
 * Exposes a default count constant, which the static initializer sets to zero.
 */
package app.speech.engine;

import java.util.concurrent.ConcurrentHashMap;

public abstract class CacheConstants {

    public static final int defaultCount;

    static {
        defaultCount = 0;
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
    }
}
