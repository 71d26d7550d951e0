/*
 * Enumerates the four declaration visibility levels, from public down to private.
 */
package app.metadata;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE,
}
