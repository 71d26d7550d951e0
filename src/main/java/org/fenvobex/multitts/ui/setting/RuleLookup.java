package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Switch of AppSettings.enableAnimations, stored under the preference's key. */
public final class RuleLookup implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public RuleLookup(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.enableAnimations = (Boolean) value;
    AppContext.saveBoolean(preference.getKey(), (Boolean) value);
    return true;
  }
}
