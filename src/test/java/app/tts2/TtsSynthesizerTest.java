/*
 * Tests the protobuf markup that TtsSynthesizer builds for a request, and the error path for a
 * voice with no data. The first test serializes the markup, parses it back and reads text, pitch
 * and rate from their nested fields; the second expects an empty-string error and no audio.
 */
package app.tts2;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import app.callback.SpeechProbe;

import com.google.android.apps.speech.tts.googletts.proto.Markup$MarkupMessage;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsSynthesizerTest {

    @Test
    public void markupCarriesTextPitchAndRateThroughProtobuf() throws Exception {
        // Going through toByteArray and parseFrom checks the wire form, not only the builder's
        // object in memory.
        Markup$MarkupMessage markup = Markup$MarkupMessage.parseFrom(
                TtsSynthesizer.buildMarkup(1.25f, 0.5f, "Good morning.").toByteArray());

        assertEquals("Good morning.", markup.getInner().getBlocks(0).getDetails().getBlocks(0).getText());
        // The first float argument, 1.25, must land in pitch and the second, 0.5, in the scale
        // field; an exact delta of 0 is used.
        assertEquals(1.25f, markup.getInner().getInfo().getParams().getPitch(), 0f);
        assertEquals(0.5f, markup.getInner().getInfo().getFloats().getScale(), 0f);
    }

    @Test
    public void voiceWithoutDataEndsWithAnError() throws Exception {
        Speaker speaker = new Speaker("en-us-x-voice", "gg-1");
        speaker.locale = "en-US";

        SpeechProbe probe = SpeechProbe.speak(
                new TtsSynthesizer(ApplicationProvider.getApplicationContext(), speaker), "Hello");

        // No voice data is set up before speaking, so the run fails and reports its error as the
        // empty string.
        assertEquals("", probe.error());
        assertEquals(0, probe.pcm().length);
    }
}
