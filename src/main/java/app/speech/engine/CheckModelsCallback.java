/*
 * Moves the outcome of a model check onto the AsyncTask pool. Whether the check succeeds or fails,
 * the same pending-model scan runs off the calling thread and ends by passing an update flag to
 * the listener.
 */
package app.speech.engine;

import android.os.AsyncTask;
import app.dispatch.AsyncResult;
import com.bytedance.speech.speechengine.SpeechResourceManager;

public final class CheckModelsCallback implements ResultCallback {
    public final SpeechResourceManager.CheckResouceUpdateListener listener;

    public final String[] modelNames;

    public final ModelManager manager;

    public CheckModelsCallback(ModelManager manager, String[] modelNames, SpeechResourceManager.CheckResouceUpdateListener listener) {
        this.manager = manager;
        this.modelNames = modelNames;
        this.listener = listener;
    }

    @Override
    public final void onError(Object e, AsyncResult err) {
        // The error details are not used: the failure task repeats the success scan and differs
        // only in its log message.
        AsyncTask.execute(new CheckModelsTask(this));
    }

    @Override
    public final void onSuccess(Object res) {
        AsyncTask.execute(new CheckModelsSuccessTask(this));
    }
}
