package app.speech.engine;

import kotlin.jvm.functions.Function0;

/** Initial value of the primary provider, until the real one arrives. */
public final class Key3 {
    public static final Function0<String> initializer = () -> "";

    private Key3() {
    }
}
