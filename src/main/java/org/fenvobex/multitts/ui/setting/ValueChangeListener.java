/*
 * Feeds a number from the PositiveNumberListener base into the queue limit of the shared settings.
 */
package org.fenvobex.multitts.ui.setting;

import app.settings.AppSettings;

/** Number typed for AppSettings.queueLimit. */
public final class ValueChangeListener extends PositiveNumberListener {
  public ValueChangeListener(SettingActivity.SettingsFragment fragment, AppSettings settings) {
    super(fragment, settings);
  }

  /**
   * The base class calls this with the number and only the field is set here.
   */
  @Override
  protected void apply(int number) {
    settings.queueLimit = number;
  }
}
