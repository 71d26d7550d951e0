/*
 * Mirrors the vibration switch into the shared AppSettings object and saves the new value under
 * the preference's own key, so the setting survives restarts.
 */
package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Switch of AppSettings.vibrateEnabled, stored under the preference's key. */
public final class SwitchQListener implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public SwitchQListener(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.vibrateEnabled = (Boolean) value;
    // Returning true accepts the change, so the switch shows the new state.
    AppContext.saveBoolean(preference.getKey(), (Boolean) value);
    return true;
  }
}
