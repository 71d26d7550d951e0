package app.registry;

import app.speech.engine.MultiMap;

/** Registry of the callbacks waiting on keyed tasks; {@code kind} names the registry. */
public final class ErrorCode2 {
    public final int kind;
    public final Object holder = new MultiMap(false);

    public ErrorCode2(int kind) {
        this.kind = kind;
    }
}
