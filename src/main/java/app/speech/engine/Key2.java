package app.speech.engine;

import kotlin.jvm.functions.Function0;

/** Initial value of the secondary provider, until the real one arrives. */
public final class Key2 {
    public static final Function0<String> initializer = () -> "";

    private Key2() {
    }
}
