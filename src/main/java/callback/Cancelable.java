/*
 * A single cancel operation for work that can be stopped.
 */
package callback;

public interface Cancelable {
    void cancel();
}
