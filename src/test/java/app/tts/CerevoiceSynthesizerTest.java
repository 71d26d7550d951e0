/*
 * Places a one-byte voice file in the speaker's folder under the external files directory, then
 * checks that synthesis ends with a reported error and produces no PCM audio.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
public class CerevoiceSynthesizerTest {

    @Test
    public void voiceWhoseLicenceIsRefusedEndsWithAnErrorAndNoAudio() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Speaker speaker = new Speaker("cp-voice", "cp-1");
        speaker.sampleRate = 22050;

        // The voice folder is a subdirectory of the external files directory, named by the speaker
        // code.
        File voiceDir = new File(context.getExternalFilesDir("").getAbsolutePath(), speaker.code);
        voiceDir.mkdirs();
        // The file name carries 22k to match the 22050 Hz rate set on the speaker; its content is
        // a single byte.
        Files.write(new File(voiceDir, "voice-22k.voice").toPath(), new byte[] {1});
        SpeechProbe withVoice = SpeechProbe.speak(new CerevoiceSynthesizer(context, speaker), "Hello");
        assertNotNull(withVoice.error());
        assertEquals(0, withVoice.pcm().length);
    }
}
