/*
 * Returns sample text for a requested locale. It reads the language, country and variant strings
 * from the launching intent's extras, turning any missing value into an empty string. The chosen
 * text goes into the result under an encoded key with code 0, and the activity then finishes.
 */
package org.fenvobex.multitts.ui.other;

import app.speech.engine.StringDecoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Locale;

import app.export.AppUtils;
import org.fenvobex.multitts.R;

public class GetSampleText extends Activity {
    /**
     * Holds five resource ids, and onCreate picks one with nextInt(5), so that bound must change
     * if entries are added or removed.
     */
    public static final int[] sampleStringIds = new int[]{R.string.sample_text_1, R.string.sample_text_2, R.string.sample_text_3, R.string.sample_text_4, R.string.sample_text_5};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();

        String s = intent.getExtras().getString(StringDecoder.decode("", ""));
        String s1 = intent.getExtras().getString(StringDecoder.decode("", ""));
        String s2 = intent.getExtras().getString(StringDecoder.decode("", ""));
        Intent data = new Intent();
        if (s == null) {
            s = "";
        }

        if (s1 == null) {
            s1 = "";
        }

        if (s2 == null) {
            s2 = "";
        }

        String v;
        // If the language is empty or equals the preferred locale's language, a random bundled
        // sample is used. For example, when the preferred language is requested, no Locale lookup
        // happens. Any other language is passed with its country and variant to the localized
        // lookup.
        if (TextUtils.isEmpty(s) || AppUtils.getPreferredLocale().getLanguage().equals(s)) {
            SecureRandom r = new SecureRandom();
            v = this.getString(sampleStringIds[r.nextInt(5)]);
        } else {
            v = AppUtils.getLocalizedRandomString(this, new Locale(s, s1, s2));
        }

        data.putExtra(StringDecoder.decode("", ""), v);
        this.setResult(0, data);
        this.finish();
    }
}
