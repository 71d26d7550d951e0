/*
 * Exercises TtsVoiceEngine against voice files laid out in the app's directories. The first test
 * writes a voice data folder and a working copy, speaks the same two sentences at normal speed and
 * at 1.5 times, and expects less audio from the faster run. The second writes nothing and expects
 * an empty-string error and no audio. Both tests point nativeLibraryDir at the files directory
 * before building the engine.
 */
package app.tts3;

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
public class TtsVoiceEngineTest {

    @Test
    public void samsungVoiceSpeaksTextIntoAudio() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The application info is changed before the engine is built, so the engine sees the files
        // directory as its native library folder.
        context.getApplicationInfo().nativeLibraryDir = context.getFilesDir().getAbsolutePath();
        Speaker speaker = new Speaker("smt-voice", "smt-1");
        // The voice data folder and the engine's working copy of the voice data, as the voice download leaves them.
        File voiceDir = new File(context.getExternalFilesDir("").getAbsolutePath() + speaker.code);
        voiceDir.mkdirs();
        Files.write(new File(voiceDir, "voice.dat").toPath(), new byte[] {1, 2, 3});
        // The working copy is a plain file whose path is the files directory path with the speaker
        // code appended, holding the same three bytes as voice.dat.
        Files.write(new File(context.getFilesDir().getAbsolutePath() + speaker.code).toPath(), new byte[] {1, 2, 3});

        SpeechProbe probe = SpeechProbe.speak(new TtsVoiceEngine(context, speaker), "Good morning. How are you?");

        assertNull(probe.error());
        assertTrue(probe.done());
        // The normal-speed length is kept as the baseline for the speed comparison below.
        int normalLength = probe.pcm().length;
        assertTrue(normalLength > 0);

        // One and a half times as fast speaks the same text in less audio.
        SpeechProbe faster = SpeechProbe.speak(new TtsVoiceEngine(context, speaker), 1.5f, "Good morning. How are you?");
        // A new engine serves the faster run; the check asks only for strictly fewer PCM bytes,
        // not for any particular ratio.
        assertTrue(faster.pcm().length < normalLength);
    }

    @Test
    public void speakingWithoutVoiceDataEndsWithAnError() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        context.getApplicationInfo().nativeLibraryDir = context.getFilesDir().getAbsolutePath();

        // No folder or working copy exists for this speaker, so speaking has no voice data to
        // load.
        SpeechProbe probe = SpeechProbe.speak(new TtsVoiceEngine(context, new Speaker("missing", "smt-2")), "Hello");

        assertEquals("", probe.error());
        assertEquals(0, probe.pcm().length);
    }
}
