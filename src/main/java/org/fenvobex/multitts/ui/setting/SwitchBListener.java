package org.fenvobex.multitts.ui.setting;

import java.io.Serializable;

import app.settings.AppSettings;
import app.speech.engine.StringDecoder;

import org.fenvobex.multitts.AppContext;

public final class SwitchBListener implements w1.m_2 {
  public final AppSettings settings;

  public SwitchBListener(AppSettings t) {
    this.settings = t;
  }

  @Override
  public final boolean a(Serializable value) {
    int defaultValue = SettingActivity.SettingsFragment.DEFAULT_VALUE;
    settings.showWidget = (Boolean) value;
    AppContext.saveBoolean(StringDecoder.decode("", "")
        , (Boolean) value);
    return true;
  }


}
