package app.playback;

/** How {@link AudioProcessor} holds decoded audio: in a map of chunks, or in a sample buffer run through SoundTouch. */
public enum ResponseConfig {
    MAP,
    BUFFER
}
