/*
 * Two constants, DEFAULT and ALTERNATE, with no fields or methods.
 */
package voice;

public enum VoiceSource {
    DEFAULT,
    ALTERNATE
}
