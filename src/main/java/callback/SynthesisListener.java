/*
 * An interface with no methods, used as a type for synthesis listeners.
 */
package callback;

public interface SynthesisListener {
}
