/*
 * Contract for resources released through a close call that may throw IOException.
 */
package app.speech.engine;

import java.io.IOException;

public interface Releasable {
    void close() throws IOException;
}
