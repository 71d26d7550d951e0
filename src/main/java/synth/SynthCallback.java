/*
 * Declares no methods, so it works only as a type.
 */
package synth;

public interface SynthCallback {
}
