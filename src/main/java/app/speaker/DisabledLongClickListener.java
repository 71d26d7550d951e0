/*
 * Long-click handler that reads the adapter settings but returns false, so the press is never
 * consumed.
 */
package app.speaker;

import android.view.View;

import app.settings.AppSettings;

public final class DisabledLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        AppSettings settings = SpeakerAdapter.settings;
        // 不消费长按事件
        return false;
    }
}
