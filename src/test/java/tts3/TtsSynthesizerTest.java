package tts3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.callback.SpeechProbe;

import java.io.File;

import org.fenvobex.multitts.AppContextTest;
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

        SpeechProbe probe = new SpeechProbe();
        long start = System.currentTimeMillis();
        // Engines speak on a worker thread while the main looper runs.
        Thread speaking = new Thread(() -> engine.speak(50f, 50f, "hello", probe.callback));
        speaking.start();
        while (speaking.isAlive() && System.currentTimeMillis() - start < 10000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(speaking.isAlive());
        assertTrue("the service start must answer before the ready wait runs out",
                System.currentTimeMillis() - start < 3000);
        assertFalse(probe.done());
        assertNotNull(probe.error());
        assertEquals(0, probe.pcm().length);
        assertNotNull(engine.synthesizer.engine);
        assertFalse(engine.synthesizer.isReady());
        File logs = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        end = System.currentTimeMillis() + 5000;
        while (!AppContextTest.holds(logs, "30113") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AppContextTest.holds(logs, "30113"));
    }
}
