package tts3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.SynthesisCallback;

import app.callback.SpeechCallback;
import app.engine2.SpeechSynthesizer2;
import app.engine2.SynthesisTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.Availability;

@RunWith(RobolectricTestRunner.class)
public class TtsSynthesizerTest {

    /*
     * Engine 13 as SpeakerFactory builds it: initialize() starts the SDK, the first speak builds the
     * SDK's TTS service once the SDK is up. The service start stops at the hidden engine-type key
     * (TtsMessageHandler, message 104: error 30113), so the speak ends through the callback's error.
     */
    @Test
    public void speakEndsThroughTheErrorWhenTheSdkTtsServiceCannotStart() throws Exception {
        Speaker speaker = new Speaker("voice", "id");
        speaker.sampleRate = 24000;
        TtsSynthesizer engine = new TtsSynthesizer(speaker);
        engine.initialize();
        long end = System.currentTimeMillis() + 5000;
        while (!Availability.isInitialized() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(Availability.isInitialized());

        SynthesisTask task = new SynthesisTask(Collections.emptyList(), new NoCallback(), 0, speaker,
                new SpeechSynthesizer2(RuntimeEnvironment.getApplication(), null));
        Channel<byte[]> audio = ChannelKt.Channel(Channel.UNLIMITED, null, null);
        long start = System.currentTimeMillis();
        // Engines speak on a worker thread while the main looper runs.
        Thread speaking = new Thread(() -> engine.speak(50f, 50f, "hello", new SpeechCallback(task, audio)));
        speaking.start();
        while (speaking.isAlive() && System.currentTimeMillis() - start < 10000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(speaking.isAlive());
        assertTrue("the service start must answer before the ready wait runs out",
                System.currentTimeMillis() - start < 3000);
        assertFalse(task.healthy.get());
        assertNotNull(task.errorMessage.get());
        assertTrue(audio.isEmpty());
        assertNotNull(engine.synthesizer.engine);
        assertFalse(engine.synthesizer.isReady());
        File logs = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        end = System.currentTimeMillis() + 5000;
        while (!holds(logs, "30113") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(holds(logs, "30113"));
    }

    private static boolean holds(File file, String text) throws Exception {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (holds(child, text)) {
                    return true;
                }
            }
            return false;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text);
    }

    private static final class NoCallback implements SynthesisCallback {
        public int getMaxBufferSize() { return 4096; }
        public int start(int sampleRate, int format, int channels) { return 0; }
        public int audioAvailable(byte[] buffer, int offset, int length) { return 0; }
        public int done() { return 0; }
        public void error() { }
        public void error(int errorCode) { }
        public boolean hasStarted() { return false; }
        public boolean hasFinished() { return false; }
        public void rangeStart(int markerInFrames, int start, int end) { }
    }
}
