/*
 * Turns the error data of a failed request into a record with a fixed code, a severity level and a
 * follow-up action. The constructor copies the request's fields, then derives level and action
 * from the error kind using the three static predicates for fatal, timeout and auth kinds.
 * supportsAction() tests the stored kind, level and code against numbered conditions, and
 * toDetailString() and summarize() build the text that one of those conditions compares. The
 * static block fills a map from a table of string pairs.
 */
package voice;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import net.Request;

/**
 * Error for TTS requests.
 */
public final class SynthesisError implements Cloneable {

    static {

        // Each row is a key and its value; the loop below puts them into a HashMap.
        final String[][] map = {
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
                {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                },
        };

        // A later row with the same key replaces the earlier value.
        final HashMap<String, String> soundErrorMap = new HashMap<>();
        for (final String[] pair : map) {
            soundErrorMap.put(pair[0], pair[1]);
        }
    }


    /**
     * True for seven kinds; TERMINAL_FAILURE is fatal here but absent from the first set tested in
     * supportsAction().
     */
    public static boolean isFatal(LanguageCode errorClass) {

        return errorClass == LanguageCode.ENGINE_FAILURE || errorClass == LanguageCode.MODEL_FAILURE
                || errorClass == LanguageCode.RESOURCE_FAILURE || errorClass == LanguageCode.STORAGE_FAILURE
                || errorClass == LanguageCode.CRITICAL_FAILURE || errorClass == LanguageCode.SYSTEM_FAILURE
                || errorClass == LanguageCode.TERMINAL_FAILURE;
    }

    public static boolean isTimeout(LanguageCode errorClass) {
        return errorClass == LanguageCode.TIMEOUT || errorClass == LanguageCode.RESPONSE_TIMEOUT;
    }

    public static boolean isAuthFailure(LanguageCode errorClass) {
        return errorClass == LanguageCode.AUTH_FAILURE || errorClass == LanguageCode.AUTH_EXPIRED;
    }


    /**
     * Error message.
     */
    public String message;

    /**
     * Error details.
     */
    public String detail;

    /**
     * Error category.
     */
    public final String category;

    /**
     * Appended after the category in toDetailString().
     */
    public final String extra;

    /**
     * Error code, always 7.
     */
    public final int code;

    /**
     * Mapped error level, from 1 to 4.
     */
    public final int level;

    /**
     * Error class.
     */
    public final LanguageCode kind;

    /**
     * Copied from the request and shown in summarize().
     */
    public final int retryCount;

    /**
     * Mapped error action.
     */
    public final ActionKind action;

    public final String source;


    /**
     * Creates the error instance.
     *
     * @param error  Error data.
     * @param source Source of the error.
     */
    public SynthesisError(Request error, String source) {

        // Message and detail start empty and, unlike the other fields, stay mutable.
        this.message = "";
        this.detail = "";

        new HashSet<>();

        LanguageCode errorType = LanguageCode.NONE;

        // The only constructor sets the code to 7, so every instance passes condition 9 in
        // supportsAction().
        this.code = 7;
        StringDecoder.decode("", "");

        // Load Error item.

        errorType = (LanguageCode) error.kind;

        // The casts throw ClassCastException if the request holds values of other types.
        this.category = (String) error.category;
        this.extra = (String) error.extra;
        this.kind = errorType;
        this.retryCount = error.retryCount;
        this.source = source;

        if (!isAuthFailure(errorType) && !isTimeout(errorType)) {
            isFatal(errorType);
        }

        // WARNING maps to 2, CRITICAL_FAILURE and SEVERE_ERROR to 3, SYSTEM_FAILURE and
        // TERMINAL_FAILURE to 4 and every other kind to 1, so TIMEOUT gets level 1.
        if (errorType == LanguageCode.WARNING) {
            level = 2;
        } else if (errorType == LanguageCode.CRITICAL_FAILURE) {
            level = 3;
        } else if (errorType == LanguageCode.SEVERE_ERROR) {
            level = 3;
        } else if (errorType == LanguageCode.SYSTEM_FAILURE
                || errorType == LanguageCode.TERMINAL_FAILURE) {
            level = 4;
        } else {
            level = 1;
        }

        // Process Error.

        if (isAuthFailure(errorType)) {
            // Order matters: auth and timeout are checked before the fatal test, and any kind
            // matched by no branch gets RETRY, so ENGINE_FAILURE gives ABORT while SEVERE_ERROR
            // gives RETRY.
            action = ActionKind.RECONNECT;

        } else if (isTimeout(errorType)) {
            action = ActionKind.RECONNECT;

        } else if (errorType == LanguageCode.NONE
                || errorType == LanguageCode.GENERAL) {
            action = ActionKind.ABORT;

        } else if (isFatal(errorType)) {
            action = ActionKind.ABORT;

        } else if (errorType == LanguageCode.WARNING) {
            action = ActionKind.NOTIFY;

        } else {
            action = ActionKind.RETRY;
        }

        if (!isAuthFailure(errorType) && !isTimeout(errorType)) {
            StringDecoder.decode("", "");
            Objects.toString(error.kind);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            Objects.toString(this.action);
        }
    }


    /**
     * Builds the error details.
     */
    public String toDetailString() {

        // The category goes through appendPathSegments, then the extra text is appended.
        final StringBuilder details = new StringBuilder();
        TtsUtils.appendPathSegments(category, "", "", details);
        details.append(extra);

        return details.toString();
    }


    /**
     * Builds a brief error summary.
     */
    public String summarize() {

        // Combines the kind's enum name with the retry count.
        return String.format(StringDecoder.decode("", ""), kind.name(), retryCount);
    }


    /**
     * Checks this error against the given condition.
     *
     * @param plan Condition number; 0 is treated like 1.
     */
    public boolean supportsAction(int plan) {

        // Plan 0 and plan 1 both map to index 0; plans 7 and 12, and anything below 0 or above 14,
        // reach the default and return false.
        final int index = plan != 0 ? plan - 1 : plan;

        boolean result = false;

        final int failure = level;

        switch (index) {

            case 0: {

                // && binds tighter than ||, so besides a matching kind this needs the detail
                // string to differ from one value, or the summary to differ from both of two
                // others.
                if ((kind == LanguageCode.ENGINE_FAILURE
                        || kind == LanguageCode.MODEL_FAILURE
                        || kind == LanguageCode.RESOURCE_FAILURE
                        || kind == LanguageCode.STORAGE_FAILURE
                        || kind == LanguageCode.CRITICAL_FAILURE
                        || kind == LanguageCode.SYSTEM_FAILURE
                        || kind == LanguageCode.SEVERE_ERROR)
                        && (!toDetailString().equals(StringDecoder.decode("", "")) ||
                        !summarize().equals(StringDecoder.decode("", "")) &&
                                !summarize().equals(StringDecoder.decode("", "")))) {
                    result = true;
                }
                break;
            }

            case 1: {

                if (isTimeout(kind)) {
                    result = true;
                }
                break;
            }

            case 2: {

                // Level 3 holds only for CRITICAL_FAILURE and SEVERE_ERROR.
                if (failure == 3) {
                    result = true;
                }
                break;
            }

            case 3: {

                // NONE and GENERAL always receive ABORT in the constructor, so this is true for
                // every fatal kind and for those two.
                if (isFatal(kind)
                        || ((kind == LanguageCode.NONE
                        || kind == LanguageCode.GENERAL)
                        && action == ActionKind.ABORT)) {
                    result = true;
                }
                break;
            }

            case 4: {

                if (isAuthFailure(kind)) {
                    result = true;
                }
                break;
            }

            case 5: {

                if (kind == LanguageCode.WARNING) {
                    result = true;
                }
                break;
            }

            case 7: {

                if (kind == LanguageCode.CRITICAL_FAILURE) {
                    result = true;
                }
                break;
            }

            case 8: {

                // The code is fixed at 7, so this condition holds for every instance.
                if (code == 5
                        || code == 6
                        || code == 7
                        || code == 8) {
                    result = true;
                }
                break;
            }

            case 9: {

                // Level 1 covers every kind without an explicit level, timeouts and auth failures
                // included.
                if (failure == 1) {
                    result = true;
                }
                break;
            }

            case 10: {

                // Level 4 holds only for SYSTEM_FAILURE and TERMINAL_FAILURE.
                if (failure == 4) {
                    result = true;
                }
                break;
            }

            case 12: {

                // Same as the fatal set minus CRITICAL_FAILURE and TERMINAL_FAILURE.
                if (kind == LanguageCode.ENGINE_FAILURE
                        || kind == LanguageCode.MODEL_FAILURE
                        || kind == LanguageCode.RESOURCE_FAILURE
                        || kind == LanguageCode.STORAGE_FAILURE
                        || kind == LanguageCode.SYSTEM_FAILURE) {
                    result = true;
                }
                break;
            }

            case 13: {

                if (kind == LanguageCode.SYSTEM_FAILURE
                        || kind == LanguageCode.TERMINAL_FAILURE) {
                    result = true;
                }
                break;
            }

            default:
                break;
        }

        return result;
    }


    /**
     * Object.clone makes a field-by-field copy, so strings, kind and action are shared with the
     * original.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
