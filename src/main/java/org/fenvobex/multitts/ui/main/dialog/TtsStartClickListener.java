/*
 * Resets the selection on click. It clears the adapter's selection set, redraws the list, stores
 * an empty language set in the settings, shows the panel and starts TTSService with a decoded
 * action.
 */
package org.fenvobex.multitts.ui.main.dialog;

import org.fenvobex.multitts.ui.main.MainActivity;

import app.settings.AppSettings;

import app.speech.engine.StringDecoder;

import app.ui.EngineAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.fenvobex.multitts.service.TTSService;

public final class TtsStartClickListener implements View.OnClickListener {
    public final AppSettings speakerSettings;
    public final Context context;
    public final EngineAdapter dataAdapter;
    public final View panel;
    public final MainActivity ttsConfig;

    public TtsStartClickListener(MainActivity ttsConfig, EngineAdapter dataAdapter, AppSettings speakerSettings, View panel, Context context) {
        this.ttsConfig = ttsConfig;
        this.dataAdapter = dataAdapter;
        this.speakerSettings = speakerSettings;
        this.panel = panel;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's selection is cast to a Set and cleared in place, so notifyDataSetChanged
        // then redraws every row against the emptied set.
        Set set = (Set) this.dataAdapter.selection;
        set.clear();
        this.dataAdapter.notifyDataSetChanged();
        // A new HashSet is stored instead of the cleared one, so the settings and the adapter do
        // not share one set.
        HashSet hashSet = new HashSet<>();
        this.speakerSettings.setSelectedLanguages(hashSet);
        this.panel.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this.context, TTSService.class);
        intent.setAction(StringDecoder.decode("", ""));
        this.context.startService(intent);
    }
}
