/*
 * Tracks a voice state from each onVadData and drives two timeouts on a Handler before forwarding
 * to the callback. start arms the begin timeout; a voiced frame cancels both timeouts, and the
 * first non-voiced frame after voice arms the end timeout once. Both timeouts report through
 * onVadEvent, and release removes them.
 */
package com.vivo.speechsdk.module.vad;

import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.module.api.vad.VadConstants;
import com.vivo.speechsdk.module.api.vad.VadListener;

/**
 * Forwards VAD results and raises the begin and end silence timeouts.
 */
public class SampleVadListener implements VadListener {
    private final VadListener callback;
    private volatile int state;
    private Handler handler;
    private int eosTimeoutMs;
    /**
     * True while an end timeout is posted, so a run of silent frames posts it only once.
     */
    private boolean eosPending;

    private final Runnable beginTimeout = () -> onVadEvent(VadConstants.EVENT_BTO, 0);

    private final Runnable endTimeout = () -> {
        eosPending = false;
        // Resetting to NO_VOICE stops the next silent frame from arming another end timeout until
        // voice is heard again.
        state = VadConstants.NO_VOICE;
        onVadEvent(VadConstants.EVENT_ETO, 0);
    };

    public SampleVadListener(VadListener callback) {
        this.callback = callback;
    }

    public synchronized void start(Looper looper, int bosTimeoutMs, int eosTimeoutMs) {
        this.handler = new Handler(looper);
        this.eosTimeoutMs = eosTimeoutMs;
        this.state = VadConstants.NO_VOICE;
        this.eosPending = false;
        // Example: bos 5000 and eos 800 report BTO 5 s after start unless a voiced frame comes
        // first; after voice, ETO comes 800 ms after the first non-voiced frame if no voiced frame
        // follows.
        handler.postDelayed(beginTimeout, bosTimeoutMs);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public synchronized void release() {
        if (handler != null) {
            handler.removeCallbacks(beginTimeout);
            handler.removeCallbacks(endTimeout);
            handler = null;
        }
        eosPending = false;
    }

    @Override
    public void onVadData(byte[] data, int voice) {
        synchronized (this) {
            if (voice == VadConstants.VOICE) {
                state = VadConstants.VOICE;
                if (handler != null) {
                    handler.removeCallbacks(beginTimeout);
                    handler.removeCallbacks(endTimeout);
                }
                eosPending = false;
            } else if (state == VadConstants.VOICE && !eosPending && handler != null) {
                eosPending = true;
                handler.postDelayed(endTimeout, eosTimeoutMs);
            }
        }
        // Called outside the lock, so a slow callback doesn't block start or release.
        if (callback != null) {
            callback.onVadData(data, voice);
        }
    }

    @Override
    public void onVadEvent(int event, int value) {
        if (callback != null) {
            callback.onVadEvent(event, value);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
