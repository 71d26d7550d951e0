package app.speech.engine;

import app.net.Request;
import app.widget.EditTextHelper;

/** Sends a request of the model service and gives back its response. */
public interface RequestHandler {
    EditTextHelper send(Request request);
}
