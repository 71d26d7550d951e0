/*
 * Holds a request's language, voice and token strings; the no-argument constructor sets language
 * and voice to empty strings and leaves token null.
 */
package tts2;

import app.speech.engine.StringDecoder;

public final class RequestParams {
    public String language;

    public String voice;

    public String token;

    public RequestParams() {
        language = "";
        voice = "";
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    // Leaves every field unset.
    public RequestParams(int ignored) {
    }

}
