/*
 * Exposes the platform's file name separator as a shared constant for building paths.
 */
package app.speech.engine;

import java.io.File;

public final class PathConstants {
    public static final String separator = File.separator;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private PathConstants() {
    }
}
