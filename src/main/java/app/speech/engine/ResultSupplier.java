/*
 * Factory contract that produces a ProviderResult through create.
 */
package app.speech.engine;

public interface ResultSupplier {

    public ProviderResult create();
}
