/*
 * Callback for an async result that reports either an error with details or a success value.
 */
package app.speech.engine;

import app.dispatch.AsyncResult;

public interface ResultCallback {
    void onError(Object e, AsyncResult err);

    void onSuccess(Object res);
}
