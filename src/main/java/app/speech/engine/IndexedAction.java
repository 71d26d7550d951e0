/*
 * Holds one int index, fixed at construction.
 */
package app.speech.engine;

public final class IndexedAction {
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }
}
