/*
 * Speaks one sentence through a LocalSpeechEngine and checks, from the SpeechProbe results, that
 * it reports no error, reports completion and produces non-empty PCM audio.
 */
package com.xiaomi.ai.local;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.callback.SpeechProbe;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalEngineTest {

    @Test
    public void xiaomiVoiceSpeaksTextIntoAudio() throws Exception {
        SpeechProbe probe = SpeechProbe.speak(
                new LocalSpeechEngine(ApplicationProvider.getApplicationContext(), new Speaker("mi-voice", "mi-1")), "Good morning.");

        assertNull(probe.error());
        assertTrue(probe.done());
        assertTrue(probe.pcm().length > 0);
    }
}
