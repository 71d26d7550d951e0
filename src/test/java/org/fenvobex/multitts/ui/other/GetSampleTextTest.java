/*
 * Asks GetSampleText for a sample text through the platform action. It must finish with
 * LANG_AVAILABLE and return one of the strings named by its sampleStringIds.
 */
package org.fenvobex.multitts.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetSampleTextTest {

    @Test
    public void givesOneOfItsSampleTextsForTheAppLanguage() {
        // the extras' keys are hidden (empty): the language is read from the "" extra
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_GET_SAMPLE_TEXT).putExtra("", "");
        GetSampleText activity = Robolectric.buildActivity(GetSampleText.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(TextToSpeech.LANG_AVAILABLE, shadowOf(activity).getResultCode());
        // The test does not fix which sample comes back, so every candidate id is resolved to its
        // text and the answer only has to be among them.
        List<String> samples = new ArrayList<>();
        for (int id : GetSampleText.sampleStringIds) {
            samples.add(activity.getString(id));
        }
        // The answer is read from the same extra key the request used.
        String sample = shadowOf(activity).getResultIntent().getStringExtra("");
        assertTrue(sample, samples.contains(sample));
    }
}
