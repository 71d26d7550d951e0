package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Switch of AppSettings.confirmExit, stored under the preference's key. */
public final class ModelManager implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public ModelManager(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.confirmExit = (Boolean) value;
    AppContext.saveBoolean(preference.getKey(), (Boolean) value);
    return true;
  }
}
