/*
 * Immutable holder of an integer error code set at construction.
 */
package status;

public final class ErrorType {
    public final int code;

    public ErrorType(int code) {
        this.code = code;
    }
}
