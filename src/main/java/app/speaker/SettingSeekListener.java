/*
 * Drives one of three setting seek bars, chosen by mode: 0, 1, or any other value for the last
 * case. While the bar moves it shows a label string followed by the progress; when tracking stops
 * it saves the raw progress and a value derived from it into AppSettings and preferences. With
 * touch exploration on, each progress change is saved at once through onStopTrackingTouch and
 * announced when the bar holds accessibility focus.
 */
package app.speaker;

import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.ui.main.MainActivity;

import app.prefs.PrefsHolder;
import app.settings.AppSettings;
import app.speech.engine.StringDecoder;

public final class SettingSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final TextView label;
    public final int mode;

    public SettingSeekListener(MainActivity activity, TextView label, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // The three branches differ only in the string resource; the label and the spoken
        // announcement use the same text.
        switch(mode) {
            case 0: {
                MainActivity activity = this.activity;
                String message = activity.getString(R.string.ad_replaced) + progress;
                label.setText(message);
                AccessibilityManager manager = this.activity.accessibilityManager;
                if (manager.isTouchExplorationEnabled()) {
                    onStopTrackingTouch(bar);
                    if (bar.isAccessibilityFocused()) {
                        bar.announceForAccessibility(this.activity.getString(R.string.ad_replaced) + progress);
                    }
                }
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                String message = activity.getString(R.string.alternative_blocked) + progress;
                label.setText(message);
                AccessibilityManager manager = this.activity.accessibilityManager;
                if (manager.isTouchExplorationEnabled()) {
                    onStopTrackingTouch(bar);
                    if (bar.isAccessibilityFocused()) {
                        bar.announceForAccessibility(this.activity.getString(R.string.alternative_blocked) + progress);
                    }
                }
                break;
            }
            default: {
                MainActivity activity = this.activity;
                String message = activity.getString(R.string.ad_ignored) + progress;
                label.setText(message);
                AccessibilityManager manager = this.activity.accessibilityManager;
                if (manager.isTouchExplorationEnabled()) {
                    onStopTrackingTouch(bar);
                    if (bar.isAccessibilityFocused()) {
                        bar.announceForAccessibility(this.activity.getString(R.string.ad_ignored) + progress);
                    }
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int i = mode;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Without touch exploration, dragging only updates the label, and settings change once the
        // finger lifts and this method runs.
        switch(mode) {
            case 0: {
                int newValue = seekBar.getProgress();
                AppContext.saveInt(newValue, StringDecoder.decode("", ""));
                AppSettings settings = AppSettings.INSTANCE;
                // The queue limit is six times the progress, e.g. progress 5 gives 30; the raw
                // progress and the limit are saved under separate keys.
                int limit = newValue * 6;
                settings.queueLimit = limit;
                AppContext.saveInt(limit, StringDecoder.decode("", ""));
                break;
            }
            case 1: {
                int newValue = seekBar.getProgress();
                AppContext.saveInt(newValue, StringDecoder.decode("", ""));
                // The volume level is the progress widened to float, e.g. 40 becomes 40.0; apply()
                // writes the edit to disk asynchronously.
                float level = newValue;
                AppSettings.INSTANCE.volumeLevel = level;
                String key = StringDecoder.decode("", "");
                SharedPreferences.Editor editor = PrefsHolder.prefs.edit();
                editor.putFloat(key, level);
                editor.apply();
                break;
            }
            default: {
                int newValue = seekBar.getProgress();
                AppContext.saveInt(newValue, StringDecoder.decode("", ""));
                AppSettings settings = AppSettings.INSTANCE;
                // The history limit is twice the progress plus 50, so progress 0 still gives 50
                // and progress 10 gives 70.
                int limit = (newValue * 2) + 50;
                settings.historyLimit = limit;
                AppContext.saveInt(limit, StringDecoder.decode("", ""));
            }
        }
    }
}
