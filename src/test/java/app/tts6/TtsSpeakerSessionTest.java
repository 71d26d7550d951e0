/*
 * Checks that a TtsSpeakerSession, given a model file for its speaker and an empty param, speaks a
 * sentence without error, reports completion and produces audio.
 */
package app.tts6;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.callback.SpeechProbe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsSpeakerSessionTest {

    @Test
    public void tencentSpeakerSpeaksTextIntoAudioAndEnds() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Speaker speaker = new Speaker("tc-voice", "tc-1");
        // param is set to the empty string before the session is built.
        speaker.param = "";
        // The speaker's model file, which names the speaker it holds.
        File model = new File(context.getExternalFilesDir("").getAbsolutePath() + speaker.code);
        // The file path is the external files path with the speaker code appended, and its content
        // is the code's UTF-8 bytes.
        Files.write(model.toPath(), speaker.code.getBytes(StandardCharsets.UTF_8));

        SpeechProbe probe = SpeechProbe.speak(new TtsSpeakerSession(context, speaker), "Good morning.");

        assertNull(probe.error());
        assertTrue(probe.done());
        assertTrue(probe.pcm().length > 0);
    }
}
