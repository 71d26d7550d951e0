package app.ui.entries;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.DismissListener;
import app.speech.engine.StringDecoder;

import android.content.Context;

import androidx.preference.Preference;

import org.fenvobex.multitts.ui.setting.SettingActivity;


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
            case 0 -> SettingActivity.SettingsFragment.showHtmlDialog(
                    activity.requireContext(),
                    StringDecoder.decode("", ""),
                    activity.requireContext().getString(2131886667)
            );
            case 1 -> SettingActivity.SettingsFragment.showHtmlDialog(
                    activity.requireContext(),
                    StringDecoder.decode("", ""),
                    activity.requireContext().getString(2131886668)
            );
            default -> {
                Context context = activity.requireContext();
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 2131952286);
                builder.setTitle(2131886192);
                builder.setMessage(context.getText(2131886193));
                builder.setCancelable(false);
                builder.setPositiveButton(context.getText(2131886405), null);
                DismissListener listener = new DismissListener(4);
                builder.setNegativeButton(context.getText(2131886486), listener);
                builder.show();
            }
        }
        return true;
    }
}
