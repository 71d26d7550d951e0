/*
 * Immutable holder for a result code, an extras bundle and audio info, with a text form built from
 * the first two.
 */
package app.tts7;

import app.speech.engine.StringDecoder;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.tts.AudioInfo;

import app.http.TtsUtils;

public final class SpeechResult {
    public final int resultCode;
    public final Bundle extras;
    public final AudioInfo audioInfo;

    public SpeechResult(int code, Bundle bundle, AudioInfo info) {
        this.resultCode = code;
        this.extras = bundle;
        this.audioInfo = info;
    }

    @Override
    public final String toString() {
        // The text is a decoded prefix, then the result code added by the helper, then the
        // bundle's own string form, closed by a brace; audioInfo is not included.
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendIntAndPath(sb, resultCode, "", "");
        return sb.append(extras)
                .append('}')
                .toString();
    }
}
