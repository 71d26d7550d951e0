/*
 * Bundles seven unrelated callbacks into one class that keeps three untyped objects and an int.
 * Each callback method casts first, second and third to the types it needs, so an instance only
 * works for the callback its objects were built for; any other mix throws ClassCastException on
 * the first call. The callbacks save a validated regex preference, announce a moved list position,
 * reset a layout when a search closes, copy a chosen value into a text field, persist an edited
 * engine, forward synthesized audio and start TTSService.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintSet;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.widget.SearchView;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.role.match.RoleResolver;
import app.settings.AppSettings;
import app.zalvitra.ui.PairGroupFragment;
import app.engine2.DoneCallback;
import app.engine.EngineRepository;

import com.google.android.material.textfield.TextInputEditText;
import com.xiaomi.ai.local.JniTts;

import listener.PositionListener;
import forms.SelectionListener;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;


import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.service.TTSService;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.ui.common.PairItem;
import org.fenvobex.multitts.ui.replace.ReplaceActivity;
import org.fenvobex.multitts.ui.role.RoleActivity;
import org.fenvobex.multitts.ui.setting.SettingActivity;
import org.fenvobex.multitts.ui.zalvitra.ZalviTraActivity;

import org.fenvobex.multitts.ui.main.MainActivity;
import org.fenvobex.multitts.R;

public final class CallbackHandler implements DoneCallback, SearchView.OnCloseListener, PositionListener, Preference.OnPreferenceChangeListener, SelectionListener, JniTts.SynthesisCallback {
    /**
     * Read only by onClose, where 1 picks ReplaceActivity, 3 picks RoleActivity and any other
     * value ZalviTraActivity; every other callback ignores it.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    // kind selects which of the callbacks below the stored objects belong to
    public CallbackHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object serializable) {
        int i = SettingActivity.SettingsFragment.DEFAULT_VALUE;
        SettingActivity.SettingsFragment fragment = (SettingActivity.SettingsFragment) this.first;
        fragment.getClass();
        String pattern = (String) serializable;
        if (!TextUtils.isEmpty(pattern) && SettingActivity.isValidRegex(fragment.requireContext(), pattern)) {
            String str = StringDecoder.decode("", "");
            String str2 = StringDecoder.decode("", "");
            pattern = pattern.replace(str, str2);

            AppSettings settings = (AppSettings) this.second;
            settings.appLanguageTag = pattern;
            AppContext.saveString(StringDecoder.decode("", ""), pattern);
            RoleResolver.matchPattern = Pattern.compile(pattern);
            ((EditTextPreference) this.third).setText(pattern);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onPositionChanged(int i, List list) {
        String pageKey = PairGroupFragment.pageKey;
        String str;
        PairGroupFragment fragment = (PairGroupFragment) this.first;
        fragment.getClass();

        if (((AccessibilityManager) this.second).isEnabled()) {
            if (i == 0) {
                str = fragment.requireContext().getString(R.string.moved_to_top);
            } else {
                Object[] objArr = new Object[1];
                objArr[0] = i + 1;
                str = fragment.requireContext().getString(R.string.moved_to_position, objArr);
            }
            ((RecyclerView) this.third).announceForAccessibility(str);
        }
    }

    @Override
    public boolean onClose() {
        Object obj = this.third;
        Object arg = this.second;
        ConstraintSet constraintSet;
        switch (this.kind) {
            case 1: {
                int i = ReplaceActivity.DEFAULT_VALUE;
                ReplaceActivity activity = (ReplaceActivity) this.first;
                activity.getClass();
                constraintSet = (ConstraintSet) arg;
                constraintSet.setGuidelinePercent(R.id.toolbar_filter, 0.1f);
                constraintSet.setGuidelinePercent(R.id.toolbar_title, 0.6f);
                constraintSet.setGuidelinePercent(R.id.search_view, 0.1f);
                constraintSet.applyTo((ConstraintLayout) obj);
                activity.searchController.setExpanded(false);
                return false;
            }
            case 3: {
                int i = RoleActivity.DEFAULT_VALUE;
                RoleActivity activity = (RoleActivity) this.first;
                activity.getClass();
                constraintSet = (ConstraintSet) arg;
                constraintSet.setGuidelinePercent(R.id.app_bar, 0.1f);
                constraintSet.setGuidelinePercent(R.id.toolbar_title, 0.6f);
                constraintSet.setGuidelinePercent(R.id.search_view, 0.1f);
                constraintSet.applyTo((ConstraintLayout) obj);
                activity.searchController.setExpanded(false);
                return false;
            }
            default: {
                int i = ZalviTraActivity.DEFAULT_VALUE;
                ZalviTraActivity activity = (ZalviTraActivity) this.first;
                activity.getClass();
                constraintSet = (ConstraintSet) arg;
                constraintSet.setGuidelinePercent(R.id.app_bar, 0.1f);
                constraintSet.setGuidelinePercent(R.id.tab_layout, 0.6f);
                constraintSet.setGuidelinePercent(R.id.search_view, 0.1f);
                constraintSet.applyTo((ConstraintLayout) obj);
                activity.searchController.setExpanded(false);
                return false;
            }
        }
    }

    @Override
    public void onSelected(String str) {
        ((AtomicReference) this.first).set(str);
        for (PairItem pair : (List<PairItem>) this.second) {
            if (pair.value.equals(str)) {
                String name = pair.name;
                ((TextInputEditText) this.third).setText(name);
                return;
            }
        }
    }

    @Override
    public void done() {
        EngineAdapter adapter = (EngineAdapter) this.first;
        adapter.getClass();
        adapter.notifyItemChanged(((EngineViewHolder) this.second).getBindingAdapterPosition());
        EngineRepository.upsertEngine((Engine) this.third);
        adapter.selection = null;
    }

    @Override
    public int onData(byte[] buffer, boolean stop) {
        com.xiaomi.ai.local.LocalSpeechEngine synthesis = (com.xiaomi.ai.local.LocalSpeechEngine) this.first;
        app.callback.SpeechCallback output = (app.callback.SpeechCallback) this.second;
        AtomicBoolean stopped = (AtomicBoolean) this.third;
        int result;
        if (synthesis.cancelled) {
            result = 1;
        } else {
            output.onAudio(buffer.length, buffer);
            stopped.set(stop);
            result = 0;
        }
        return result;
    }

    /**
     * active 1 hides the view in second and 3 shows it, while other values leave it unchanged. In
     * every case a TTSService intent with a decoded action is then started from the context in
     * third.
     */
    public void showAndStartService(int active) {
        MainActivity event = (MainActivity) this.first;
        event.getClass();
        int i = active;
        View view = (View) this.second;

        if (i != 1) {
            if (i == 3) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        Context context = (Context) this.third;
        Intent serviceIntent = new Intent(context, TTSService.class);
        serviceIntent.setAction(StringDecoder.decode("", ""));
        context.startService(serviceIntent);
    }
}
