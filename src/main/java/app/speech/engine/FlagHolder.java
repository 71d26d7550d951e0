/*
 * Holds shared defaults: TaskHolders built from 15 and 18, and a MultiMap built with false.
 */
package app.speech.engine;

import app.http.TaskHolder;

public abstract class FlagHolder {

    public static final TaskHolder defaultTimeouts = new TaskHolder(15);

    public static final MultiMap disabledFlag = new MultiMap(false);

    public static final TaskHolder defaultLimits = new TaskHolder(18);
}
