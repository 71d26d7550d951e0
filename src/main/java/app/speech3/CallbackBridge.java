/*
 * Adapts speech engine callbacks to the request currently held by a SpeechService: each callback
 * reads the service's Dispatcher and does nothing further when it is null. Audio chunks go to the
 * request's app callback unless its synthesizer task is cancelled. Completion, stop and error each
 * count down the request's latch once, and an error also forwards the message and marks the task
 * interrupted.
 */
package app.speech3;

import dispatch.Dispatcher;

import app.speech.engine.StringDecoder;

import app.export.AppUtils;

import tts3.TtsSynthesizer;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class CallbackBridge implements SpeechCallback {
    public final Object target;

    /**
     * target must be a SpeechService; every callback casts it and would throw ClassCastException
     * otherwise.
     */
    public CallbackBridge(Object target) {
        this.target = target;
    }

    @Override
    public void onBegin(int j) {
        SpeechService service = (SpeechService) target;
        if (service.request != null)
            StringDecoder.decode("", "");
    }

    @Override
    public void onProgress(int percent, int curr, int total, int failedCount) {
        SpeechService service = (SpeechService) target;
        if (service.request != null) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
        }
    }

    @Override
    public void onReady(int j) {
        // onReady only reads the request and has no further effect; onPause does the same.
        Dispatcher dispatcher = ((SpeechService) target).request;
    }

    @Override
    public void onComplete(int j) {
        SpeechService service = (SpeechService) target;
        Dispatcher dispatcher = service.request;
        // Counting down releases whatever awaits the request's latch; onStop does the same, so a
        // stopped request ends like a finished one.
        if (dispatcher != null) {
            StringDecoder.decode("", "");
            ((CountDownLatch) dispatcher.latch).countDown();
        }
    }

    @Override
    public void onStop(int j) {
        SpeechService service = (SpeechService) target;
        Dispatcher dispatcher = service.request;
        if (dispatcher != null) {
            StringDecoder.decode("", "");
            ((CountDownLatch) dispatcher.latch).countDown();
        }
    }

    @Override
    public void onEvent(int j, int i, Bundle bundle) {
        SpeechService service = (SpeechService) target;
        if (service.request != null) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            Objects.toString(bundle);
        }
    }

    @Override
    public void onAudioData(int j, int totalBytes, int currentBytes, byte[] data, int i4) {
        SpeechService service = (SpeechService) target;
        Dispatcher dispatcher = service.request;
        if (dispatcher != null) {
            // A cancelled task only skips delivery, and the chunk is dropped; the size passed on
            // is data.length, not totalBytes or currentBytes.
            if (!((TtsSynthesizer) dispatcher.task).cancelled) {
                ((app.callback.SpeechCallback) dispatcher.callback).onAudio(data.length, data);
            }
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
        }
    }

    @Override
    public void onPause(int j) {
        Dispatcher dispatcher = ((SpeechService) target).request;
    }

    @Override
    public void onError(SpeechError speechError, int progress) {
        SpeechService service = (SpeechService) target;
        Dispatcher dispatcher = service.request;
        // The message is forwarded and the task flagged interrupted before the latch is counted
        // down, so whatever the latch releases can already see the failure.
        if (dispatcher != null) {
            AppUtils.logError("", StringDecoder.decode("", "") + speechError.message);
            ((app.callback.SpeechCallback) dispatcher.callback).onError(speechError.message);
            ((TtsSynthesizer) dispatcher.task).interrupted.set(true);
            ((CountDownLatch) dispatcher.latch).countDown();
        }
    }
}
