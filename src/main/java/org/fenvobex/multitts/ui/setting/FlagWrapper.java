package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Text of AppSettings.defaultVoiceName. */
public final class FlagWrapper implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public FlagWrapper(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.defaultVoiceName = value == null ? "" : value.toString();
    AppContext.saveString(preference.getKey(), settings.defaultVoiceName);
    return true;
  }
}
