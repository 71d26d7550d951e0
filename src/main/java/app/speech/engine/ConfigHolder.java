/*
 * Exposes a zero init flag; class loading also wraps Config2's initializer lazily.
 */
package app.speech.engine;

import kotlin.LazyKt;

public abstract class ConfigHolder {
    public static final int initFlag;

    static {
        initFlag = 0;
        LazyKt.lazy(Config2.initializer);
    }
}
