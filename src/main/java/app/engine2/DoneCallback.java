/*
 * Callback with no arguments, called to signal that work has finished.
 */
package app.engine2;

public interface DoneCallback {
    void done();
}
