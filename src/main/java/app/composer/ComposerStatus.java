/*
 * The three outcomes of audio composition: audio ready, finished or failed.
 */
package app.composer;

public enum ComposerStatus {
    AUDIO_READY,
    FINISHED,
    FAILED
}
