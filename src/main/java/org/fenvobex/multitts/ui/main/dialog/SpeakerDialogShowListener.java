/*
 * Fills a speaker edit dialog once it is shown. Each field starts from the Speaker's values.
 * Gender, type and sample rate use dropdowns, and each one's selection lives in an AtomicReference
 * that is shared with its ClickHandler and with the save listener. Extra input rows are built from
 * the speaker's extendUI JSON. The save, neutral and test buttons receive views, references and
 * flags rather than copied values, so they act on whatever the dialog holds when they are tapped.
 */
package org.fenvobex.multitts.ui.main.dialog;

import app.http.TtsUtils;

import app.handler.ClickHandler;

import app.collect.CollectUtil;
import app.speaker.util.SpeakerUtil;
import app.speech.engine.StringDecoder;
import app.engine2.SpeakerCallback;
import app.replace.ui.ActionClickListener;
import app.settings.AppSettings;
import app.export.AppUtils;

import app.extend.ReplaceCallback;

import app.path.PathUtils;

import widgets.AppDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;
import org.fenvobex.multitts.ui.common.PairItem;
import org.fenvobex.multitts.R;

public final class SpeakerDialogShowListener implements DialogInterface.OnShowListener {
    public final View dialogView;
    public final Speaker speaker;
    public final Context context;
    public final AppDialog dialog;
    /**
     * This class only forwards this callback to the save listener.
     */
    public final SpeakerCallback saveAction;

    public SpeakerDialogShowListener(View view, Speaker speaker, Context context, AppDialog dialog, SpeakerCallback speakerCallback) {
        this.dialogView = view;
        this.speaker = speaker;
        this.context = context;
        this.dialog = dialog;
        this.saveAction = speakerCallback;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        View root = dialogView;
        EditText nameText = (EditText) root.findViewById(R.id.edit_name);
        EditText codeText = (EditText) root.findViewById(R.id.edit_code);
        AutoCompleteTextView genderView = (AutoCompleteTextView) root.findViewById(R.id.edit_gender);
        AutoCompleteTextView typeView = (AutoCompleteTextView) root.findViewById(R.id.edit_type);
        EditText speedText = (EditText) root.findViewById(R.id.edit_speed);
        EditText volumeText = (EditText) root.findViewById(R.id.edit_volume);
        EditText pitchText = (EditText) root.findViewById(R.id.edit_pitch);
        EditText avatarText = (EditText) root.findViewById(R.id.edit_avatar);
        EditText descText = (EditText) root.findViewById(R.id.edit_desc);
        EditText paramText = (EditText) root.findViewById(R.id.edit_param);
        EditText localeText = (EditText) root.findViewById(R.id.edit_locale);
        AutoCompleteTextView sampleRateView = (AutoCompleteTextView) root.findViewById(R.id.edit_sample_rate);
        EditText noteText = (EditText) root.findViewById(R.id.edit_note);
        EditText extendUIText = (EditText) root.findViewById(R.id.edit_extend_ui);
        Speaker speaker = this.speaker;
        nameText.setText(speaker.name);
        codeText.setText(speaker.code);
        // Numeric fields are shown through String.valueOf, so the text the save path parses back
        // is in that form.
        speedText.setText(String.valueOf(speaker.speed));
        volumeText.setText(String.valueOf(speaker.volume));
        pitchText.setText(String.valueOf(speaker.pitch));
        avatarText.setText(speaker.avatar);
        descText.setText(speaker.desc);
        paramText.setText(speaker.param);
        localeText.setText(speaker.locale);
        noteText.setText(speaker.note);
        extendUIText.setText(speaker.extendUI);

        // The reference starts as the speaker's gender text. The same object is the dropdown's
        // initial selection, goes to its ClickHandler and later goes to the save listener, so the
        // value saved is whatever the reference holds at click time.
        AtomicReference<String> genderRef = new AtomicReference<>(String.valueOf(speaker.gender));
        Context context = this.context;
        PairItem firstGender = new PairItem(context.getString(R.string.label_female), StringDecoder.decode("", ""));
        SpeakerUtil.setupPairDropdown(context,
                CollectUtil.toPairList(new PairItem[]{firstGender,
                new PairItem(context.getString(R.string.label_male), StringDecoder.decode("", ""))}),
                genderRef.get(), genderView, new ClickHandler(18, genderRef));

        // The type dropdown offers a default entry plus five entries, each labelled from the base
        // name of the type label, and uses the same shared-reference pattern as gender.
        AtomicReference<String> typeRef = new AtomicReference<>(String.valueOf(speaker.type));
        String typeLabel = context.getString(R.string.label_type);
        SpeakerUtil.setupPairDropdown(context,
                CollectUtil.toPairList(new PairItem[]{new PairItem(context.getString(R.string.label_type_default), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", ""))}),
                typeRef.get(), typeView, new ClickHandler(18, typeRef));

        // Sample rate uses the same pattern with nine label and value pairs.
        AtomicReference<String> sampleRateRef = new AtomicReference<>(String.valueOf(speaker.sampleRate));
        SpeakerUtil.setupPairDropdown(context,
                CollectUtil.toPairList(new PairItem[]{new PairItem(StringDecoder.decode("", ""),
                StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", ""))}),
                sampleRateRef.get(), sampleRateView, new ClickHandler(18, sampleRateRef));

        // one input row per extended UI entry parsed from the speaker's JSON
        if (!TextUtils.isEmpty(speaker.extendUI)) {
            String extendUI = speaker.extendUI;
            // Every extended row's ReplaceCallback receives this handler, which wraps the raw JSON
            // text field, together with its own entry, the Gson instance and the whole parsed
            // list.
            ClickHandler extendHandler = new ClickHandler(19, extendUIText);
            ViewGroup extendContainer = (LinearLayout) root.findViewById(R.id.edit_extend_container);
            GsonBuilder gsonBuilder = new GsonBuilder();
            // With escaping off, characters such as < or = stay literal in any JSON this Gson
            // writes. LONG_OR_DOUBLE parses untyped numbers as Long when they are integral, so 3
            // becomes 3L while 3.5 stays a Double, instead of every number becoming Double.
            gsonBuilder.disableHtmlEscaping();
            ToNumberPolicy numberPolicy = ToNumberPolicy.LONG_OR_DOUBLE;
            Objects.requireNonNull(numberPolicy);
            gsonBuilder.setObjectToNumberStrategy(numberPolicy);
            Gson gson = gsonBuilder.create();
            try {
                // The TypeToken subclass supplies the generic List<ExtendUI> type that Gson cannot
                // get from a raw class.
                List<ExtendUI> list = (List<ExtendUI>) gson.fromJson(extendUI, new SpeakerEditorDialog$3().getType());
                for (ExtendUI ui : list) {
                    // Null entries and entries with an empty name are skipped, so only named
                    // entries get a row, hinted with the name and preset to the entry's value.
                    if (ui != null && !TextUtils.isEmpty(ui.name)) {
                        // The row is inflated without a parent, so only the addView below attaches
                        // it.
                        View itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_extend_input, null);
                        ((TextInputLayout) itemView.findViewById(R.id.extend_input_layout)).setHint(ui.name);
                        AutoCompleteTextView valueView = (AutoCompleteTextView) itemView.findViewById(R.id.extend_input);
                        SpeakerUtil.setupPairDropdown(context, PairItem.map2PairList(ui.candidate), ui.value, valueView,
                                new ReplaceCallback(ui, extendHandler, gson, list, 3));
                        extendContainer.addView(itemView);
                    }
                }
            } catch (JsonSyntaxException ex) {
                // Malformed JSON fails in fromJson before any row is added. A short toast
                // (duration 0) then shows the parse error, and the rest of onShow still runs.
                Toast.makeText(context, context.getString(R.string.error_json_format, ex.toString()), 0).show();
            }
        }

        AppSettings settings = AppSettings.INSTANCE;
        // A speaker with empty code always shows the three advanced rows. Otherwise each row is
        // hidden (8 is View.GONE) when its setting is true and shown (0 is View.VISIBLE) when it
        // is false.
        if (TextUtils.isEmpty(speaker.code)) {
            root.findViewById(R.id.edit_row_advanced_1).setVisibility(View.VISIBLE);
            root.findViewById(R.id.edit_row_advanced_2).setVisibility(View.VISIBLE);
            root.findViewById(R.id.edit_row_advanced_3).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.edit_row_advanced_1).setVisibility(settings.showNotificationControls ? 8 : 0);
            root.findViewById(R.id.edit_row_advanced_2).setVisibility(settings.showWidget ? 8 : 0);
            root.findViewById(R.id.edit_row_advanced_3).setVisibility(settings.enableAnimations ? 8 : 0);
        }

        AppDialog dialog = this.dialog;
        // -1 and -3 are DialogInterface's positive and neutral button ids.
        View positiveButton = dialog.getButton(-1);
        // A speaker with an empty id counts as new. The neutral-button listener and the save
        // listener share this one AtomicBoolean, so both see the same value.
        AtomicBoolean isNew = new AtomicBoolean(TextUtils.isEmpty(speaker.id));
        dialog.getButton(-3).setOnClickListener(new ActionClickListener(isNew, nameText, context, root, 1));
        // The listener receives the views and references, not their current values, so it reads
        // the input as it stands when the button is tapped.
        positiveButton.setOnClickListener(new SaveSpeakerListener(nameText, codeText, genderRef, typeRef, speedText,
                volumeText, pitchText, avatarText, descText, paramText, localeText, sampleRateRef, noteText, extendUIText,
                context, isNew, speaker, saveAction, dialog));
        // The test button runs ShareSpeakerTask on the app executor instead of the click thread,
        // and passes this Speaker object rather than the edited field contents.
        root.findViewById(R.id.edit_test_button).setOnClickListener(v -> AppUtils.getExecutor().execute(new ShareSpeakerTask(context, speaker, 0)));
    }
}
