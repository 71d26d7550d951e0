/*
 * Release channel choices; DEFAULT is the only value.
 */
package app.device;

public enum ReleaseChannel {
    DEFAULT
}
