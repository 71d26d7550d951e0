/*
 * Stores the speed seek bar's position as a ratio. When tracking stops, progress divided by 100
 * becomes AppSettings.speedRatio, is written to shared preferences under a decoded key, and an
 * Intent with a decoded action is sent to TTSService. With touch exploration on, every progress
 * change is stored at once and its value may also be announced.
 */
package org.fenvobex.multitts.ui.main.dialog;

import org.fenvobex.multitts.ui.main.MainActivity;

import app.prefs.PrefsHolder;

import app.settings.AppSettings;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import org.fenvobex.multitts.service.TTSService;
import org.fenvobex.multitts.R;

public final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity ttsState;
    public final AccessibilityManager accessibilityManager;
    public final Context context;
    public final AppSettings settings;

    public SpeedSeekBarListener(MainActivity ttsState, AccessibilityManager accessibilityManager, Context context, AppSettings settings) {
        this.ttsState = ttsState;
        this.accessibilityManager = accessibilityManager;
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Under touch exploration each change is committed immediately, and the value is announced
        // only when the seek bar has accessibility focus. Without touch exploration nothing is
        // stored until tracking stops.
        if (this.accessibilityManager.isTouchExplorationEnabled()) {
            onStopTrackingTouch(seekBar);
            if (seekBar.isAccessibilityFocused()) {
                // The announcement appends the raw progress, such as 150, not the ratio 1.5.
                seekBar.announceForAccessibility(this.context.getString(R.string.a11y_speed) + i);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // A progress of 150 gives a ratio of 1.5, and 100 gives 1.0.
        float progress = ((float) seekBar.getProgress()) / 100.0f;
        this.settings.speedRatio = progress;
        String key = StringDecoder.decode("", "");
        SharedPreferences prefs = PrefsHolder.prefs;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(key, progress);
        // apply queues the disk write in the background and returns at once, so the service start
        // below does not wait on it.
        edit.apply();
        Intent intent = new Intent(this.context, TTSService.class);
        intent.setAction(StringDecoder.decode("", ""));
        this.context.startService(intent);
    }
}
