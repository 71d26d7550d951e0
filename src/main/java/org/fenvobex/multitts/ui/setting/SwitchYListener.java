/*
 * For one switch, it copies the new Boolean into highQuality on the AppSettings passed in, saves
 * it with AppContext.saveBoolean under a decoded key, and returns true so that the change is
 * accepted.
 */
package org.fenvobex.multitts.ui.setting;

import androidx.preference.Preference;

import app.settings.AppSettings;
import app.speech.engine.StringDecoder;

import org.fenvobex.multitts.AppContext;

public final class SwitchYListener implements Preference.OnPreferenceChangeListener {
  public final AppSettings settings;

  public SwitchYListener(AppSettings t) {
    this.settings = t;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object value) {
    int defaultValue = SettingActivity.SettingsFragment.DEFAULT_VALUE;
    settings.highQuality = (Boolean) value;
    AppContext.saveBoolean(StringDecoder.decode("", "")
        , (Boolean) value);
    return true;
  }


}
