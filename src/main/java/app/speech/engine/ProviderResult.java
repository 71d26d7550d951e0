package app.speech.engine;

import app.http.TaskHolder;

/** Result of a model provider: built from the provider's options, or from a status code. */
public final class ProviderResult {
    public final TaskHolder options;
    public final int status;

    public ProviderResult(TaskHolder options) {
        this.options = options;
        this.status = 0;
    }

    public ProviderResult(int status) {
        this.options = null;
        this.status = status;
    }
}
