/*
 * Marker interface with no methods for implementers to provide.
 */
package tts;

public interface ChunkWriter {
}
