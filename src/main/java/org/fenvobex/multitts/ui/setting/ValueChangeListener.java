package org.fenvobex.multitts.ui.setting;

import android.widget.Toast;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;

/** Number typed for AppSettings.queueLimit; text that is no positive number is refused with a message. */
public final class ValueChangeListener implements Preference.OnPreferenceChangeListener {
  public final SettingActivity.SettingsFragment fragment;
  public final AppSettings settings;

  public ValueChangeListener(SettingActivity.SettingsFragment fragment, AppSettings settings) {
    this.fragment = fragment;
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    int number;
    try {
      number = Integer.parseInt(value.toString().trim());
    } catch (NumberFormatException e) {
      number = 0;
    }
    if (number <= 0) {
      Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_number_invalid), Toast.LENGTH_SHORT).show();
      return false;
    }
    settings.queueLimit = number;
    AppContext.saveInt(number, preference.getKey());
    return true;
  }
}
