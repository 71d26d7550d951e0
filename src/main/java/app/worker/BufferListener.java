package app.worker;

/**
 * Receives the PCM that a player buffer hands over for saving.
 */
public interface BufferListener {
}
