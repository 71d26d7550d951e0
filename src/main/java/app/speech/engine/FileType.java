/*
 * Classifies a path entry as a regular file, a directory or unknown.
 */
package app.speech.engine;

public enum FileType {
    Regular,
    Directory,
    Unknown
}
