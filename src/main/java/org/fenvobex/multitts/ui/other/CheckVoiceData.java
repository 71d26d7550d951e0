/*
 * Answers a voice-data check at once and shows no screen. It returns two string lists under
 * encoded keys, the first copied from the default filter set in settings and the second holding
 * one decoded entry. It then sets result code 1 and finishes.
 */
package org.fenvobex.multitts.ui.other;

import app.settings.AppSettings;

import app.speech.engine.StringDecoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

public class CheckVoiceData extends Activity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent resultIntent = new Intent();
        // The filter set is copied into a new ArrayList because the extra needs a list, so the
        // order of entries follows the set's iteration order.
        resultIntent.putStringArrayListExtra(StringDecoder.decode("", ""),
                new ArrayList<>(AppSettings.INSTANCE.defaultFilterSet));
        resultIntent.putStringArrayListExtra(StringDecoder.decode("", ""),
                new ArrayList<>(Collections.singletonList(
                        StringDecoder.decode("", ""))));
        setResult(1, resultIntent);
        this.finish();
    }
}
