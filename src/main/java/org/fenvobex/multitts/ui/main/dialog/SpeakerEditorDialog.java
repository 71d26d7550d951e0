package org.fenvobex.multitts.ui.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.engine2.SpeakerCallback;
import widgets.AppDialog;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class SpeakerEditorDialog extends AppDialog {
    public final Speaker speaker;
    public final SpeakerCallback callback;
    public final View contentView;

    public SpeakerEditorDialog(Context context, Speaker speaker, SpeakerCallback callback) {
        super(context, R.style.AlertDialogTheme);
        this.speaker = speaker;
        this.callback = callback;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_speaker_editor, null);
        setTitle(TextUtils.isEmpty(speaker.id) ? "Add speaker" : "Edit speaker");
        setView(contentView);
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm), (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_NEUTRAL, "Copy", (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        setOnShowListener(new SpeakerDialogShowListener(contentView, speaker, context, this, callback));
    }
}
