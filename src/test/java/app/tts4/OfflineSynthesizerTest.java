/*
 * Speaks one sentence through an OfflineSynthesizer and checks, from the SpeechProbe results, that
 * the run reports no error, reports completion and produces non-empty PCM audio.
 */
package app.tts4;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.callback.SpeechProbe;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineSynthesizerTest {

    @Test
    public void offlineVoiceSpeaksTextIntoAudio() throws Exception {
        // No voice files are prepared beforehand.
        SpeechProbe probe = SpeechProbe.speak(
                new OfflineSynthesizer(ApplicationProvider.getApplicationContext(), new Speaker("bd-offline", "bd-2")),
                "Good morning.");

        assertNull(probe.error());
        assertTrue(probe.done());
        assertTrue(probe.pcm().length > 0);
    }
}
