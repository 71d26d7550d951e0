// Stand-in for ByteDance's speech SDK entry point (com.bytedance.speech.speechengine.SpeechEngineGenerator);
// the SDK can't be had here. Hands out stand-in engines.
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public final class SpeechEngineGenerator {
    private SpeechEngineGenerator() {
    }

    public static boolean PrepareEnvironment(Context context, Application application) {
        return context != null;
    }

    public static SpeechEngine getInstance() {
        return new SpeechEngine();
    }
}
