package org.fenvobex.multitts.ui.setting;

import app.settings.AppSettings;

/** Number typed for AppSettings.historyLimit. */
public final class ProgressListener extends PositiveNumberListener {
  public ProgressListener(SettingActivity.SettingsFragment fragment, AppSettings settings) {
    super(fragment, settings);
  }

  @Override
  protected void apply(int number) {
    settings.historyLimit = number;
  }
}
