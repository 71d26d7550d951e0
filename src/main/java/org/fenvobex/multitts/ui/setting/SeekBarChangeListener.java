package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Seek bar of AppSettings.retryCount. */
public final class SeekBarChangeListener implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public SeekBarChangeListener(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.retryCount = (Integer) value;
    AppContext.saveInt(settings.retryCount, preference.getKey());
    return true;
  }
}
