/*
 * Checks that a TtsEngine speaks text into audio without error, then that after release() a
 * further speak call ends with an empty-string error and no audio.
 */
package app.speech2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.callback.SpeechProbe;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsEngineTest {

    @Test
    public void speaksTextIntoAudioUntilReleased() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        TtsEngine engine = new TtsEngine(context, new Speaker("ev-voice", "ev-1"));

        SpeechProbe probe = SpeechProbe.speak(engine, "Good morning.");
        assertNull(probe.error());
        assertTrue(probe.done());
        assertTrue(probe.pcm().length > 0);

        // Once released the engine must not synthesize: the error becomes the empty string rather
        // than null, and no PCM bytes arrive.
        engine.release();
        // speak is called on the engine directly here, so a fresh probe is made and only its
        // callback is handed over.
        SpeechProbe afterRelease = new SpeechProbe();
        engine.speak(50f, 50f, "Good morning.", afterRelease.callback);
        assertEquals("", afterRelease.error());
        assertEquals(0, afterRelease.pcm().length);
    }
}
