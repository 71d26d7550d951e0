/*
 * Mirrors the auto-read switch into the shared AppSettings object and saves the new value under
 * the preference's own key, so the setting survives restarts.
 */
package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Switch of AppSettings.autoReadEnabled, stored under the preference's key. */
public final class SwitchUListener implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public SwitchUListener(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.autoReadEnabled = (Boolean) value;
    // Returning true accepts the change, so the switch shows the new state.
    AppContext.saveBoolean(preference.getKey(), (Boolean) value);
    return true;
  }
}
