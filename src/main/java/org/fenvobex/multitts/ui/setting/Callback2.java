package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Switch of AppSettings.keepScreenOn, stored under the preference's key. */
public final class Callback2 implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public Callback2(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.keepScreenOn = (Boolean) value;
    AppContext.saveBoolean(preference.getKey(), (Boolean) value);
    return true;
  }
}
