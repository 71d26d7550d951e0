package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Switch of AppSettings.notificationsEnabled, stored under the preference's key. */
public final class ProviderResult implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public ProviderResult(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.notificationsEnabled = (Boolean) value;
    AppContext.saveBoolean(preference.getKey(), (Boolean) value);
    return true;
  }
}
