/*
 * Supplier that wraps its stored TaskHolder in a new ProviderResult on every create call.
 */
package app.speech.engine;

import app.http.TaskHolder;

public final class ConfiguredResultSupplier implements ResultSupplier {

    public final TaskHolder source;

    public ConfiguredResultSupplier(TaskHolder source) {
        this.source = source;
    }

    @Override
    public final ProviderResult create() {
        return new ProviderResult(this.source);
    }
}
