/*
 * Plays one of three roles, chosen by constructor: a priority and flag setting, a speak request
 * holding parameters and a listener, or a listener bound to a TtsServiceManager and one request.
 * As a bound listener it forwards each service event to the request's listener and, when that
 * request ends, hands the manager its queued request. The manager's activeRequest and
 * pendingRequest fields are shared state read and written while holding the manager's lock.
 */
package holder;

import android.os.Bundle;
import android.os.Looper;

import app.tts7.TtsServiceManager;

import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

public class HandlerConfig implements TTSServiceListener {
    public int priority;
    public boolean flag;
    public Looper looper;
    public Object config;
    public Bundle params;
    public TTSServiceListener listener;
    private TtsServiceManager manager;
    private HandlerConfig request;

    public HandlerConfig(int priority, boolean flag) {
        this.priority = priority;
        this.flag = flag;
    }

    public HandlerConfig(Bundle params, TTSServiceListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public HandlerConfig(TtsServiceManager manager, HandlerConfig request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onEvent(int type, Bundle extra) {
        if (request != null && request.listener != null) {
            request.listener.onEvent(type, extra);
        }
    }

    @Override
    public void onAudioInfo(AudioInfo audioInfo) {
        if (request != null && request.listener != null) {
            request.listener.onAudioInfo(audioInfo);
        }
        // Only status 2 or 3 triggers finish; other statuses are just forwarded.
        if (audioInfo.mStatus == 2 || audioInfo.mStatus == 3) {
            finish();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (request != null && request.listener != null) {
            request.listener.onError(errorCode, errorMsg);
        }
        // Any error ends the request, after the request's listener has been told.
        finish();
    }

    private void finish() {
        if (manager == null) {
            return;
        }
        synchronized (manager) {
            // An event from a request that is no longer active changes nothing, so it cannot clear
            // or start another request's work.
            if (manager.activeRequest != request) {
                return;
            }
            HandlerConfig next = manager.pendingRequest;
            // Both slots are cleared first, so speak is called with the manager's active and
            // pending requests empty.
            manager.activeRequest = null;
            manager.pendingRequest = null;
            if (next != null) {
                manager.speak(next.params, next.listener);
            }
        }
    }
}
