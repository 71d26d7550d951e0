/*
 * Holds one shared default, an IndexedAction created with 27.
 */
package app.defaults;

import app.speech.engine.IndexedAction;

public abstract class Constants {
    public static final IndexedAction DEFAULT_VALUE = new IndexedAction(27);
}
