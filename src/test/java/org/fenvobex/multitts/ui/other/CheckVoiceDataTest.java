/*
 * Launches CheckVoiceData with the platform's check-data action. It must finish at once with
 * CHECK_VOICE_DATA_PASS and a result intent carrying at least one extra.
 */
package org.fenvobex.multitts.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckVoiceDataTest {

    @Test
    public void answersThatItsVoiceDataIsInstalled() {
        CheckVoiceData activity = Robolectric.buildActivity(CheckVoiceData.class,
                new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)).setup().get();
        // setup runs the full create, start and resume cycle, and the activity must already be
        // finishing by then, so no user step is involved.
        assertTrue(activity.isFinishing());
        assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getExtras().size() > 0);
    }
}
