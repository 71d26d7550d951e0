/*
 * Test helper that runs an engine's speak with a SpeechCallback bound to a synthesis task and an
 * audio channel, then lets tests read the collected bytes, the task's healthy flag and its error
 * message.
 */
package app.callback;

import android.speech.tts.SynthesisCallback;

import androidx.test.core.app.ApplicationProvider;

import app.engine2.SpeechEngine2;
import app.engine2.SpeechSynthesizer2;
import app.engine2.SynthesisTask;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.channels.ChannelsKt;

/** Speaks a text on an engine with a SpeechCallback whose audio channel and error can be read. */
public final class SpeechProbe {
    /**
     * A capacity of Integer.MAX_VALUE is kotlinx's unlimited channel, so the callback's sends
     * never wait for a reader.
     */
    public final Channel<byte[]> audio = ChannelKt.Channel(Integer.MAX_VALUE, BufferOverflow.SUSPEND, null);
    /**
     * The task gets an empty list, a Sink that accepts every call and keeps nothing, and a
     * synthesizer whose title-and-text lambda does nothing.
     */
    public final SynthesisTask task = new SynthesisTask(Collections.emptyList(), new Sink(), 2, null,
            new SpeechSynthesizer2(ApplicationProvider.getApplicationContext(), (title, text) -> { }));
    public final SpeechCallback callback = new SpeechCallback(task, audio);

    /** Initializes the engine, speaks the text and returns all PCM bytes that came out. */
    public static SpeechProbe speak(SpeechEngine2 engine, String text) throws Exception {
        // Delegates with a first speed argument of 1.
        return speak(engine, 1f, text);
    }

    /** As speak, with the first speed argument that the engine gets. */
    public static SpeechProbe speak(SpeechEngine2 engine, float speed, String text) throws Exception {
        SpeechProbe probe = new SpeechProbe();
        engine.initialize();
        // healthy is cleared before speaking, so done() reports true only if the speak path sets
        // it again.
        probe.task.healthy.set(false);
        // The second numeric argument is fixed at 1.
        engine.speak(speed, 1f, text, probe.callback);
        return probe;
    }

    @SuppressWarnings("unchecked")
    public byte[] pcm() throws Exception {
        // Closing the channel first lets toList finish after the buffered chunks instead of
        // waiting for more; a second call finds the channel drained and returns an empty array.
        audio.close(null);
        List<byte[]> chunks = (List<byte[]>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> ChannelsKt.toList(audio, cont));
        // Chunks are joined in the order they were sent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] chunk : chunks) {
            out.write(chunk);
        }
        return out.toByteArray();
    }

    public boolean done() {
        return task.healthy.get();
    }

    public String error() {
        return task.errorMessage.get();
    }

    /**
     * SynthesisCallback stub: every call returns 0, Android's success code, with an 8192-byte
     * buffer limit, and it reports neither started nor finished.
     */
    static final class Sink implements SynthesisCallback {
        @Override
        public int getMaxBufferSize() {
            return 8192;
        }

        @Override
        public int start(int sampleRateInHz, int audioFormat, int channelCount) {
            return 0;
        }

        @Override
        public int audioAvailable(byte[] buffer, int offset, int length) {
            return 0;
        }

        @Override
        public int done() {
            return 0;
        }

        @Override
        public void error() {
        }

        @Override
        public void error(int errorCode) {
        }

        @Override
        public boolean hasStarted() {
            return false;
        }

        @Override
        public boolean hasFinished() {
            return false;
        }
    }
}
