/*
 * Reports whether the speech SDK is ready and starts its initialization while the shared state is
 * 0.
 */
package sdk;

import android.app.Application;

import app.speech.bootstrap.MultiTaskRunnable;

import speech.SpeechContext;
import speech.SpeechInitListener;

public final class Availability {
    public static final String versionValue = SpeechContext.versionName;
    public static final String configValue = "";

    private Availability() {
    }

    public static boolean isInitialized() {
        // State 2 counts as ready; isAvailable uses the same test.
        return SpeechContext.state == 2;
    }

    public static boolean isAvailable() {
        return SpeechContext.state == 2;
    }

    public static synchronized void init(Application app, Object request, SpeechInitListener callback) {
        // The method is synchronized, so concurrent callers see the state set by the first; any
        // call after state leaves 0 returns without doing work.
        if (SpeechContext.state != 0) {
            return;
        }
        SpeechContext.appContext = app;
        SpeechContext.callback = callback;
        SpeechContext.state = 1;
        SpeechContext.executor.execute(new MultiTaskRunnable(21, request, app, false));
    }
}
