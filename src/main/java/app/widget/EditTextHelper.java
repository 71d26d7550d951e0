package app.widget;

import status.ErrorType;

/** Response of a model service request: an error type, a status code and a message. */
public final class EditTextHelper {
    public final ErrorType type;
    public final int code;
    public final String message;

    public EditTextHelper(ErrorType type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}
