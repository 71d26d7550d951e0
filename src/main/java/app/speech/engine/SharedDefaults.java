/*
 * Shares one ErrorCode2, built from 19, as a default value.
 */
package app.speech.engine;

import app.registry.ErrorCode2;

public abstract class SharedDefaults {

    public static final ErrorCode2 defaultValue = new ErrorCode2(19);
}
