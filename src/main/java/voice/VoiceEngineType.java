/*
 * Three constants, HMM, NN and UC, with no fields or methods.
 */
package voice;

public enum VoiceEngineType {
    HMM,
    NN,
    UC
}
