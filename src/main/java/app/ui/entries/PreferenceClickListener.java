package app.ui.entries;

import B0.F_2;

import app.dialog.DismissListener;
import app.speech.engine.StringDecoder;

import android.content.Context;

import androidx.preference.Preference;

import h.i;

import org.fenvobex.multitts.ui.setting.SettingActivity;

import app.preference.n_2;

public final class PreferenceClickListener implements n_2 {

    public final int type;
    public final SettingActivity.SettingsFragment activity;

    public PreferenceClickListener(SettingActivity.SettingsFragment activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void a(Preference preference) {
        SettingActivity.SettingsFragment activity = this.activity;
        switch (type) {
            case 0 -> SettingActivity.SettingsFragment.showHtmlDialog(
                    activity.M(),
                    StringDecoder.decode("", ""),
                    activity.M().getString(2131886667)
            );
            case 1 -> SettingActivity.SettingsFragment.showHtmlDialog(
                    activity.M(),
                    StringDecoder.decode("", ""),
                    activity.M().getString(2131886668)
            );
            default -> {
                Context context = activity.M();
                F_2 builder = new F_2(context, 2131952286);
                builder.p(2131886192);
                i params = (i) builder.b;
                params.f = params.a.getText(2131886193);
                params.m = false;
                params.g = params.a.getText(2131886405);
                params.h = null;
                DismissListener listener = new DismissListener(4);
                params.i = params.a.getText(2131886486);
                params.j = listener;
                builder.q();
            }
        }
    }
}
