/*
 * Logger implementation that stores only an integer kind given at construction.
 */
package support;

import logging.Logger;

public final class ErrorType implements Logger {
    public final int kind;

    public ErrorType(int kind) {
        this.kind = kind;
    }
}
