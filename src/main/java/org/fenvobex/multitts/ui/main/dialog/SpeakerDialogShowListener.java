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

public final class SpeakerDialogShowListener implements DialogInterface.OnShowListener {
    public final View dialogView;
    public final Speaker speaker;
    public final Context context;
    public final AppDialog dialog;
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
        EditText nameText = (EditText) root.findViewById(2131296470);
        EditText codeText = (EditText) root.findViewById(2131296462);
        AutoCompleteTextView genderView = (AutoCompleteTextView) root.findViewById(2131296467);
        AutoCompleteTextView typeView = (AutoCompleteTextView) root.findViewById(2131296480);
        EditText speedText = (EditText) root.findViewById(2131296478);
        EditText volumeText = (EditText) root.findViewById(2131296481);
        EditText pitchText = (EditText) root.findViewById(2131296475);
        EditText avatarText = (EditText) root.findViewById(2131296461);
        EditText descText = (EditText) root.findViewById(2131296464);
        EditText paramText = (EditText) root.findViewById(2131296473);
        EditText localeText = (EditText) root.findViewById(2131296468);
        AutoCompleteTextView sampleRateView = (AutoCompleteTextView) root.findViewById(2131296477);
        EditText noteText = (EditText) root.findViewById(2131296471);
        EditText extendUIText = (EditText) root.findViewById(2131296465);
        Speaker speaker = this.speaker;
        nameText.setText(speaker.name);
        codeText.setText(speaker.code);
        speedText.setText(String.valueOf(speaker.speed));
        volumeText.setText(String.valueOf(speaker.volume));
        pitchText.setText(String.valueOf(speaker.pitch));
        avatarText.setText(speaker.avatar);
        descText.setText(speaker.desc);
        paramText.setText(speaker.param);
        localeText.setText(speaker.locale);
        noteText.setText(speaker.note);
        extendUIText.setText(speaker.extendUI);

        AtomicReference<String> genderRef = new AtomicReference<>(String.valueOf(speaker.gender));
        Context context = this.context;
        PairItem firstGender = new PairItem(context.getString(2131886277), StringDecoder.decode("", ""));
        SpeakerUtil.setupPairDropdown(context,
                CollectUtil.toPairList(new PairItem[]{firstGender,
                new PairItem(context.getString(2131886365), StringDecoder.decode("", ""))}),
                genderRef.get(), genderView, new ClickHandler(18, genderRef));

        AtomicReference<String> typeRef = new AtomicReference<>(String.valueOf(speaker.type));
        String typeLabel = context.getString(2131886616);
        SpeakerUtil.setupPairDropdown(context,
                CollectUtil.toPairList(new PairItem[]{new PairItem(context.getString(2131886615), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", "")),
                new PairItem(TtsUtils.formatLabel("", "", PathUtils.baseName(typeLabel)), StringDecoder.decode("", ""))}),
                typeRef.get(), typeView, new ClickHandler(18, typeRef));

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
            ClickHandler extendHandler = new ClickHandler(19, extendUIText);
            ViewGroup extendContainer = (LinearLayout) root.findViewById(2131296454);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping();
            ToNumberPolicy numberPolicy = ToNumberPolicy.LONG_OR_DOUBLE;
            Objects.requireNonNull(numberPolicy);
            gsonBuilder.setObjectToNumberStrategy(numberPolicy);
            Gson gson = gsonBuilder.create();
            try {
                List<ExtendUI> list = (List<ExtendUI>) gson.fromJson(extendUI, new SpeakerEditorDialog$3().getType());
                for (ExtendUI ui : list) {
                    if (ui != null && !TextUtils.isEmpty(ui.name)) {
                        View itemView = (LinearLayout) LayoutInflater.from(context).inflate(2131492948, null);
                        ((TextInputLayout) itemView.findViewById(2131296881)).setHint(ui.name);
                        AutoCompleteTextView valueView = (AutoCompleteTextView) itemView.findViewById(2131296882);
                        SpeakerUtil.setupPairDropdown(context, PairItem.map2PairList(ui.candidate), ui.value, valueView,
                                new ReplaceCallback(ui, extendHandler, gson, list, 3));
                        extendContainer.addView(itemView);
                    }
                }
            } catch (JsonSyntaxException ex) {
                Toast.makeText(context, context.getString(2131886439, ex.toString()), 0).show();
            }
        }

        AppSettings settings = AppSettings.INSTANCE;
        if (TextUtils.isEmpty(speaker.code)) {
            root.findViewById(2131296466).setVisibility(0);
            root.findViewById(2131296474).setVisibility(0);
            root.findViewById(2131296472).setVisibility(0);
        } else {
            root.findViewById(2131296466).setVisibility(settings.showNotificationControls ? 8 : 0);
            root.findViewById(2131296474).setVisibility(settings.showWidget ? 8 : 0);
            root.findViewById(2131296472).setVisibility(settings.enableAnimations ? 8 : 0);
        }

        AppDialog dialog = this.dialog;
        View positiveButton = dialog.getButton(-1);
        AtomicBoolean isNew = new AtomicBoolean(TextUtils.isEmpty(speaker.id));
        dialog.getButton(-3).setOnClickListener(new ActionClickListener(isNew, nameText, context, root, 1));
        positiveButton.setOnClickListener(new SaveSpeakerListener(nameText, codeText, genderRef, typeRef, speedText,
                volumeText, pitchText, avatarText, descText, paramText, localeText, sampleRateRef, noteText, extendUIText,
                context, isNew, speaker, saveAction, dialog));
        root.findViewById(2131296854).setOnClickListener(v -> AppUtils.getExecutor().execute(new ShareSpeakerTask(context, speaker, 0)));
    }
}
