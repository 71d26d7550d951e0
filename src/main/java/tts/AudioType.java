/*
 * Three constants, PCM, MARK and END, with no fields or methods.
 */
package tts;

public enum AudioType {
    PCM,
    MARK,
    END
}
