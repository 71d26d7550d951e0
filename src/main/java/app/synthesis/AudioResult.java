package app.synthesis;

/** The failure of a synthesis run, with the message to show. */
public final class AudioResult {
    public final String errorMessage;

    public AudioResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
