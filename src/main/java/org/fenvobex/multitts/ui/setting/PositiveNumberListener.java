package org.fenvobex.multitts.ui.setting;

import android.widget.Toast;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;

/** Number typed for one AppSettings limit; text that is no positive number is refused with a message. */
public abstract class PositiveNumberListener implements Preference.OnPreferenceChangeListener {
  public final SettingActivity.SettingsFragment fragment;
  public final AppSettings settings;

  public PositiveNumberListener(SettingActivity.SettingsFragment fragment, AppSettings settings) {
    this.fragment = fragment;
    this.settings = settings;
  }

  protected abstract void apply(int number);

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
    apply(number);
    AppContext.saveInt(number, preference.getKey());
    return true;
  }
}
