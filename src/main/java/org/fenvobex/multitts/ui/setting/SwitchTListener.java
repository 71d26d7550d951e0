/*
 * Mirrors the dark-theme switch into AppSettings, saves it under the preference's key and switches
 * AppCompat's night mode at once, so the theme changes without a restart.
 */
package org.fenvobex.multitts.ui.setting;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Switch of AppSettings.darkThemeEnabled; the night mode follows at once. */
public final class SwitchTListener implements Preference.OnPreferenceChangeListener {
  public final SettingActivity.SettingsFragment fragment;
  public final AppSettings settings;

  public SwitchTListener(SettingActivity.SettingsFragment fragment, AppSettings settings) {
    this.fragment = fragment;
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.darkThemeEnabled = (Boolean) value;
    // The field was just set from value, so this saves the same Boolean.
    AppContext.saveBoolean(preference.getKey(), settings.darkThemeEnabled);
    // Sets the app-wide default night mode, and AppCompat then recreates running activities to
    // apply it.
    AppCompatDelegate.setDefaultNightMode(settings.darkThemeEnabled ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    return true;
  }
}
