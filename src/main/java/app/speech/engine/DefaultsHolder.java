/*
 * Shares one TaskHolder, built from 15, as the default options.
 */
package app.speech.engine;

import app.http.TaskHolder;

public abstract class DefaultsHolder {

    public static final TaskHolder defaultOptions = new TaskHolder(15);
}
