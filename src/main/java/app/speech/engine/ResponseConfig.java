package app.speech.engine;

/** How responses of the model service are handled; {@code kind} selects the handling. */
public final class ResponseConfig {
    public final int kind;

    public ResponseConfig(int kind) {
        this.kind = kind;
    }
}
