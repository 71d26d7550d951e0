/*
 * Wraps a fetch listener so that a success first empties the manager's pending-model list and then
 * notifies the wrapped listener. Failures pass straight through and leave the pending models in
 * place.
 */
package app.speech.engine;

import com.bytedance.speech.speechengine.SpeechResourceManager;

public final class ResourceListenerWrapper implements SpeechResourceManager.FetchResourceListener {
    public final ModelManager manager;
    public final SpeechResourceManager.FetchResourceListener delegate;

    public ResourceListenerWrapper(ModelManager manager, SpeechResourceManager.FetchResourceListener listener) {
        this.manager = manager;
        this.delegate = listener;
    }

    @Override
    public final void onFailed(String reason) {
        delegate.onFailed(reason);
    }

    @Override
    public final void onSuccess() {
        manager.pendingModels.clear();
        delegate.onSuccess();
    }
}
