/*
 * Responds to clicks in the settings screen according to type. Types 0 and 1 open an HTML dialog
 * titled with the help or licenses string. Any other type shows a reset confirmation that cannot
 * be cancelled. Every click returns true, so it counts as handled.
 */
package app.ui.entries;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.DismissListener;
import app.speech.engine.StringDecoder;

import android.content.Context;

import androidx.preference.Preference;

import org.fenvobex.multitts.ui.setting.SettingActivity;
import org.fenvobex.multitts.R;


public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final int type;
    public final SettingActivity.SettingsFragment activity;

    public PreferenceClickListener(SettingActivity.SettingsFragment activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingActivity.SettingsFragment activity = this.activity;
        switch (type) {
            // Both HTML dialogs get their context through requireContext, which throws
            // IllegalStateException if the fragment is not attached.
            case 0 -> SettingActivity.SettingsFragment.showHtmlDialog(
                    activity.requireContext(),
                    StringDecoder.decode("", ""),
                    activity.requireContext().getString(R.string.title_help)
            );
            case 1 -> SettingActivity.SettingsFragment.showHtmlDialog(
                    activity.requireContext(),
                    StringDecoder.decode("", ""),
                    activity.requireContext().getString(R.string.title_licenses)
            );
            default -> {
                Context context = activity.requireContext();
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
                builder.setTitle(R.string.pref_reset_title);
                builder.setMessage(context.getText(R.string.pref_reset_message));
                // Turning off cancelling stops back presses and outside taps from closing the
                // dialog, so the user must pick one of the two buttons.
                builder.setCancelable(false);
                // With a null listener, the positive button only dismisses the dialog. The
                // negative button's behaviour comes from a DismissListener built with code 4.
                builder.setPositiveButton(context.getText(R.string.pref_reset_positive), null);
                DismissListener listener = new DismissListener(4);
                builder.setNegativeButton(context.getText(R.string.pref_reset_negative), listener);
                builder.show();
            }
        }
        return true;
    }
}
