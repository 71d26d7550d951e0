/*
 * Four constants, RETRY, RECONNECT, NOTIFY and ABORT, with no fields or methods.
 */
package voice;

public enum ActionKind {
    RETRY,
    RECONNECT,
    NOTIFY,
    ABORT
}
