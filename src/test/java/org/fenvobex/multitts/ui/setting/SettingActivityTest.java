/*
 * Exercises the preference listeners and the regex check of the settings screen on a plain
 * AppCompatActivity. Each listener must accept the new value, apply it to AppSettings.INSTANCE and
 * store it in PrefsHolder.prefs. An invalid pattern must be refused with an error dialog.
 */
package org.fenvobex.multitts.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import app.prefs.PrefsHolder;
import app.settings.AppSettings;
import app.ui.entries.SettingChangeListener;

import org.fenvobex.multitts.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * A bare AppCompatActivity serves as the context for the preferences and for the dialog that
     * isValidRegex shows.
     */
    final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void switchPreferenceSetsItsSettingAndStoresIt() {
        AppSettings settings = AppSettings.INSTANCE;
        // The test flips the current value, so it works whatever state earlier tests left. The
        // stored value is read with the opposite as its default, so a missing key fails the check.
        boolean next = !settings.showNotificationControls;
        assertTrue(new SwitchAListener(settings).onPreferenceChange(new SwitchPreference(activity), next));
        assertEquals(next, settings.showNotificationControls);
        assertEquals(next, PrefsHolder.prefs.getBoolean("", !next));
    }

    @Test
    public void listAndSeekBarValuesAreAppliedAndStored() {
        AppSettings settings = AppSettings.INSTANCE;
        // The list value arrives as the string "4096" and is applied as the int 4096. The second
        // constructor argument picks the setting being written: 0 writes bufferSize here and 2
        // writes timeoutSeconds below.
        assertTrue(new SettingChangeListener(settings, 0).onPreferenceChange(new ListPreference(activity), "4096"));
        assertEquals(4096, settings.bufferSize);
        assertEquals(4096, PrefsHolder.prefs.getInt("", 0));
        assertTrue(new SettingChangeListener(settings, 2).onPreferenceChange(new SeekBarPreference(activity), 35));
        assertEquals(35, settings.timeoutSeconds);
        assertEquals(35, PrefsHolder.prefs.getInt("", 0));
    }

    @Test
    public void badRegexIsRefusedWithItsMessage() {
        // "(\\w+)" compiles, so the check passes and no dialog appears. "(\\w+" lacks its closing
        // parenthesis, so the check returns false and shows a dialog whose message includes the
        // pattern.
        assertTrue(SettingActivity.isValidRegex(activity, "(\\w+)"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SettingActivity.isValidRegex(activity, "(\\w+"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("(\\w+"));
        assertEquals(activity.getString(R.string.re_pattern_error_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
