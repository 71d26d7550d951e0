/*
 * Starts speech through a single shared service and allows at most one running request and one
 * queued request. The first speak call records the request and starts the service, passing a
 * wrapper that links this manager to that request; a non-zero start result clears the record. A
 * call made while a request is running is queued if the queue slot is free; otherwise it is
 * refused with 40111.
 */
package app.tts7;

import app.speech.engine.StringDecoder;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import holder.HandlerConfig;

public final class TtsServiceManager {

    static { StringDecoder.decode("", ""); }

    public static TtsServiceManager instance;
    public HandlerConfig activeRequest;
    public ITTSService ttsService;
    public HandlerConfig pendingRequest;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls get the
     * same object.
     */
    public static TtsServiceManager getInstance() {
        TtsServiceManager manager;
        synchronized (TtsServiceManager.class) {
            if (instance == null) {
                instance = new TtsServiceManager();
            }
            manager = instance;
        }
        return manager;
    }

    /**
     * ttsService must be assigned before the first call. Returns the service's start code, 0 when
     * the request is only queued, or 40111. Starting a new request empties the queue slot.
     */
    public final int speak(Bundle bundle, TTSServiceListener listener) {
        if (this.activeRequest == null) {
            this.activeRequest = new HandlerConfig(bundle, listener);
            this.pendingRequest = null;
            int result = this.ttsService.start(bundle, new HandlerConfig(this, this.activeRequest));
            if (result != 0) {
                this.activeRequest = null;
            }
            return result;
        } else if (this.pendingRequest == null) {
            this.pendingRequest = new HandlerConfig(bundle, listener);
            return 0;
        } else {
            // A request is already running and another one is queued
            return 40111;
        }
    }
}
