/*
 * Shares one TaskHolder, built from 15, as the default limits.
 */
package app.speech.engine;

import app.http.TaskHolder;

public abstract class OptionsHolder {

    public static final TaskHolder defaultLimits = new TaskHolder(15);
}
