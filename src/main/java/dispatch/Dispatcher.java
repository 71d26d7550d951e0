/*
 * Relays speech engine callbacks to a SpeechCallback, on the thread of a given Looper when one is
 * given. Each public method goes through deliver, which does nothing unless callback holds a
 * SpeechCallback, and post, which runs inline when there is no handler or the caller is already on
 * that looper. The second constructor has no handler, so its deliveries run on the calling thread.
 */
package dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.speech3.SpeechCallback;

import com.vivo.speechsdk.api.SpeechError;

import java.util.concurrent.CountDownLatch;

public class Dispatcher {
    public Object callback;
    public Object task;
    public Object latch;
    public String text;
    private final Handler handler;

    public Dispatcher(Looper looper, SpeechCallback callback) {
        this.handler = looper == null ? null : new Handler(looper);
        this.callback = callback;
    }

    public Dispatcher(Object task, Object callback, CountDownLatch latch, String text) {
        this.handler = null;
        this.task = task;
        this.callback = callback;
        this.latch = latch;
        this.text = text;
    }

    private void post(Runnable runnable) {
        // On the handler's own looper the callback runs at once rather than after messages already
        // queued.
        if (handler == null || Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void deliver(java.util.function.Consumer<SpeechCallback> action) {
        // Reads callback once, so a posted task uses that object even if the field is replaced
        // before it runs.
        final Object target = callback;
        if (target instanceof SpeechCallback) {
            post(() -> action.accept((SpeechCallback) target));
        }
    }

    public void onSpeakBegin(int id) {
        deliver(c -> c.onBegin(id));
    }

    public void onPlayBegin(int id) {
        // Playback start reaches the callback as onReady, not onBegin.
        deliver(c -> c.onReady(id));
    }

    public void onAudioData(int progress, int beginPos, int endPos, byte[] data, int id) {
        deliver(c -> c.onAudioData(progress, beginPos, endPos, data, id));
    }

    public void onPlayProgress(int endPos, int progress, int beginPos, int id) {
        // Arguments arrive as end, progress, begin and are passed on as progress, begin, end.
        deliver(c -> c.onProgress(progress, beginPos, endPos, id));
    }

    public void onEvent(int event, int id, Bundle bundle) {
        deliver(c -> c.onEvent(event, id, bundle));
    }

    public void onSpeakPaused(int id) {
        deliver(c -> c.onPause(id));
    }

    public void onSpeakResumed(int id) {
        // A resume is reported with onBegin, like a fresh start.
        deliver(c -> c.onBegin(id));
    }

    public void onSpeakCompleted(int id) {
        deliver(c -> c.onComplete(id));
    }

    public void onComplete(int id) {
        deliver(c -> c.onComplete(id));
    }

    public void onError(SpeechError error, int id) {
        deliver(c -> c.onError(error, id));
    }

    public void dispatchError(SpeechError error, int id) {
        onError(error, id);
    }

    public void dispatchEnd(int id) {
        // The end of a session reaches the callback as onStop.
        deliver(c -> c.onStop(id));
    }
}
