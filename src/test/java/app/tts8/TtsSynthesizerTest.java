/*
 * Tests TtsSynthesizer with and without its voice resource. The first test writes a one-byte file
 * named from the external files path plus the speaker code and expects an error-free run with
 * audio. The second writes nothing and expects an empty-string error and no PCM.
 */
package app.tts8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.callback.SpeechProbe;

import java.io.File;
import java.nio.file.Files;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsSynthesizerTest {

    @Test
    public void iflytekVoiceSpeaksTextIntoAudio() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Speaker speaker = new Speaker("xf-voice", "xf-1");
        // Only the file's presence at this path is arranged; its content is a single byte.
        Files.write(new File(context.getExternalFilesDir("").getAbsolutePath() + speaker.code).toPath(), new byte[] {1});

        SpeechProbe probe = SpeechProbe.speak(new TtsSynthesizer(context, speaker), "Good morning.");

        assertNull(probe.error());
        assertTrue(probe.done());
        assertTrue(probe.pcm().length > 0);
    }

    @Test
    public void voiceWithoutResourceEndsWithAnError() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();

        SpeechProbe probe = SpeechProbe.speak(new TtsSynthesizer(context, new Speaker("absent", "xf-2")), "Hello");

        // Without the resource the error is the empty string, unlike the null seen on success.
        assertEquals("", probe.error());
        assertEquals(0, probe.pcm().length);
    }
}
