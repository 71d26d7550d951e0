/*
 * Supplier that returns a new ProviderResult built from 1 on each call.
 */
package app.speech.engine;

public final class DefaultResultSupplier implements ResultSupplier {

    @Override
    public final ProviderResult create() {
        return new ProviderResult(1);
    }
}
