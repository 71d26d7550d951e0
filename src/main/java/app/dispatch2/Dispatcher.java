/*
 * Contract for sending a text request together with a payload, and for exposing the holder the
 * dispatch works with.
 */
package app.dispatch2;

import app.dispatch.DispatchHolder;
import request.TextRequest;

public interface Dispatcher {
    void dispatch(TextRequest request, Object payload);

    DispatchHolder getHolder();
}
