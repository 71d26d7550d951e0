package app.speech.engine;

import kotlin.jvm.functions.Function0;

/** Lazily builds the default configuration. */
public final class Config2 {
    public static final Function0<ConfigBuilder> initializer = ConfigBuilder::new;

    private Config2() {
    }
}
