/*
 * Holds a synthesis task and its audio channel. Several alias methods forward to onAudio, onDone,
 * onError or the static start logger, and onAudio updates the task's shared timing state.
 */
package app.callback;

import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;

import app.engine2.SynthesisTask;
import app.timing.TimingState;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelsKt;

/**
 * Bridge from an engine to a synthesis task: the engine hands over PCM chunks, which go into the
 * task's audio channel, and reports the end of its work as done or as an error.
 */
public final class SpeechCallback {
    public static final String TAG = SpeechCallback.class.getSimpleName();
    public final SynthesisTask task;
    public final Channel<byte[]> audio;

    public SpeechCallback(SynthesisTask task, Channel<byte[]> audio) {
        this.task = task;
        this.audio = audio;
    }

    public static void start() {
        Log.d(TAG, "engine started");
    }

    public static void onStart() {
        start();
    }

    public static void prepare() {
        start();
    }

    public static void reset() {
        start();
    }

    public static void notifyStart() {
        start();
    }

    public static void begin() {
        start();
    }

    /**
     * Chunks are dropped once the task is stopped, or when length is zero or negative. The first
     * accepted chunk stamps timing.start from the elapsed-realtime clock, and each chunk adds its
     * length to timing.position. For example, after chunks of 320 and 640 bytes, position has
     * grown by 960.
     */
    public void onAudio(int length, byte[] data) {
        if (task.stopped || length <= 0) {
            return;
        }
        final TimingState timing = task.timing;
        if (timing.start == 0L) {
            timing.start = SystemClock.elapsedRealtime();
        }
        timing.position += length;
        // Only the first length bytes are sent: a 4096-byte buffer with length 1000 is copied down
        // to 1000 bytes, while a buffer that is exactly full goes as is. trySendBlocking blocks
        // the calling thread while the channel is full.
        ChannelsKt.trySendBlocking(audio, length == data.length ? data : Arrays.copyOf(data, length));
    }

    public void onData(int length, byte[] data) {
        onAudio(length, data);
    }

    public void onAudioData(int length, byte[] data) {
        onAudio(length, data);
    }

    public void audioAvailable(int length, byte[] data) {
        onAudio(length, data);
    }

    /**
     * Success only sets healthy to true; the message is ignored.
     */
    public void onDone(String message) {
        task.healthy.set(true);
    }

    public void done(String message) {
        onDone(message);
    }

    public void onFinish(String message) {
        onDone(message);
    }

    public void onEnd(String message) {
        onDone(message);
    }

    /**
     * Records the message and marks the task unhealthy. A null message is logged as "null" through
     * String.valueOf.
     */
    public void onError(String message) {
        Log.e(TAG, String.valueOf(message));
        task.errorMessage.set(message);
        task.healthy.set(false);
    }

    public void error(String message) {
        onError(message);
    }

    public void onMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
