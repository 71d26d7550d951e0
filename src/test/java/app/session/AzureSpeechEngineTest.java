/*
 * Speaks "Hello" with an AzureSpeechEngine built for a speaker given only two ids and expects an
 * empty error message and no audio.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import app.callback.SpeechProbe;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AzureSpeechEngineTest {

    @Test
    public void cloudVoiceWithoutSubscriptionEndsWithAnError() throws Exception {
        SpeechProbe probe = SpeechProbe.speak(new AzureSpeechEngine(new Speaker("az-voice", "az-1")), "Hello");

        // The error message is an empty string, not null.
        assertEquals("", probe.error());
        // pcm closes the channel and collects what was sent, here nothing.
        assertEquals(0, probe.pcm().length);
    }
}
