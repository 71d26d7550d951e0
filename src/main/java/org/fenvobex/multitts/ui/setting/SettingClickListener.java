package org.fenvobex.multitts.ui.setting;

import android.content.Intent;

import androidx.preference.Preference;

/** Picks a backup file; SettingActivity.onActivityResult restores it. */
public final class SettingClickListener implements Preference.OnPreferenceClickListener {
  public final SettingActivity.SettingsFragment fragment;

  public SettingClickListener(SettingActivity.SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("application/zip");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    fragment.requireActivity().startActivityForResult(intent, 1);
    return true;
  }
}
