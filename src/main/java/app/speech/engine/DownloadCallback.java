/*
 * Receives the outcome of a model fetch. A failure is logged at level 5 and its message goes
 * straight to the listener. A success hands the unpacking to a ModelDownloadTask on the AsyncTask
 * pool.
 */
package app.speech.engine;

import android.os.AsyncTask;
import app.dispatch.AsyncResult;
import com.bytedance.speech.speechengine.SpeechResourceManager;

public final class DownloadCallback implements ResultCallback {
    public final SpeechResourceManager.FetchResourceListener listener;

    public final String[] modelNames;

    public final ModelManager manager;

    public DownloadCallback(ModelManager manager, SpeechResourceManager.FetchResourceListener listener, String[] modelNames) {
        this.manager = manager;
        this.listener = listener;
        this.modelNames = modelNames;
    }

    @Override
    public final void onError(Object e, AsyncResult err) {
        manager.logger.log(5, DownloadCallback.class.getSimpleName(), "Failed download all modles!");
        // The error payload is cast to String, so a value of any other type fails here with
        // ClassCastException.
        String s = (String) err.value;
        listener.onFailed(s);
    }

    @Override
    public final void onSuccess(Object res) {
        AsyncTask.execute(new ModelDownloadTask(this));
    }
}
