package org.fenvobex.multitts.ui.setting;

import java.io.Serializable;

import app.settings.AppSettings;
import app.speech.engine.StringDecoder;

import org.fenvobex.multitts.AppContext;

public final class SwitchAListener implements w1.m_2 {
  public final AppSettings settings;

  public SwitchAListener(AppSettings t) {
    this.settings = t;
  }

  @Override
  public final boolean a(Serializable value) {
    int defaultValue = SettingActivity.SettingsFragment.DEFAULT_VALUE;
    settings.showNotificationControls = (Boolean) value;
    AppContext.saveBoolean(StringDecoder.decode("", "")
        , (Boolean) value);
    return true;
  }


}
