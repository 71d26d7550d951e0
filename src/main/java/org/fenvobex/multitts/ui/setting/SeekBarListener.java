package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;

import org.fenvobex.multitts.AppContext;

/** Seek bar of AppSettings.maxTextLength. */
public final class SeekBarListener implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public SeekBarListener(AppSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    settings.maxTextLength = (Integer) value;
    AppContext.saveInt(settings.maxTextLength, preference.getKey());
    return true;
  }
}
