/*
 * When its preference is tapped, it empties the app's cache directory and confirms this with a
 * short toast.
 */
package org.fenvobex.multitts.ui.setting;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import app.export.FileUtils;

import org.fenvobex.multitts.R;

/** Clears the app's cache folder. */
public final class TaskItem implements Preference.OnPreferenceClickListener {
  public final SettingActivity.SettingsFragment fragment;

  public TaskItem(SettingActivity.SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // requireContext throws if the fragment is no longer attached, so the click must come while
    // the screen is shown.
    Context context = fragment.requireContext();
    FileUtils.clearDirectory(context.getCacheDir());
    Toast.makeText(context, context.getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show();
    // Returning true marks the click as handled.
    return true;
  }
}
