/*
 * Speaks one sentence through a TtsSynthesizer whose speaker is set to a 24000 Hz sample rate, and
 * checks through the SpeechProbe results that the run reports no error, reports completion and
 * yields audio.
 */
package app.speech;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.callback.SpeechProbe;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsSynthesizerTest {

    @Test
    public void bytedanceVoiceSpeaksTextIntoAudio() throws Exception {
        Speaker speaker = new Speaker("bt-voice", "bt-1");
        speaker.sampleRate = 24000;

        SpeechProbe probe = SpeechProbe.speak(
                new TtsSynthesizer(ApplicationProvider.getApplicationContext(), speaker), "Good morning.");

        // A null error, a done flag and a non-empty PCM array together are what a successful run
        // must show.
        assertNull(probe.error());
        assertTrue(probe.done());
        assertTrue(probe.pcm().length > 0);
    }
}
