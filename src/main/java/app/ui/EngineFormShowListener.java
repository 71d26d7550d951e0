package app.ui;

import app.speech.engine.StringDecoder;
import app.speech.engine.TaskDialog;
import com.google.common.collect.Lists;
import app.dispatch.PlayerCallbackAdapter;
import app.engine2.DoneCallback;
import app.speaker.util.SpeakerUtil;
import click.ClickHandler;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.ui.common.PairItem;

public final class EngineFormShowListener implements DialogInterface.OnShowListener {
    public final TaskDialog form;
    public final View dialogView;
    public final boolean isNew;
    public final AlertDialog dialog;

    public EngineFormShowListener(TaskDialog form, View dialogView, boolean isNew, AlertDialog dialog) {
        this.form = form;
        this.dialogView = dialogView;
        this.isNew = isNew;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        TaskDialog form = this.form;
        form.getClass();
        View dialogView = this.dialogView;
        TextInputEditText editText1 = dialogView.findViewById(2131296491);
        TextInputEditText editText2 = dialogView.findViewById(2131296489);
        TextInputEditText editText3 = dialogView.findViewById(2131296496);
        TextInputEditText editText4 = dialogView.findViewById(2131296490);
        TextInputEditText editText5 = dialogView.findViewById(2131296492);
        TextInputEditText editText6 = dialogView.findViewById(2131296493);
        form.paramInput = editText6;
        AutoCompleteTextView autoComplete = dialogView.findViewById(2131296495);
        Engine engine = form.engine;
        editText1.setText(engine.name);
        editText2.setText(engine.code);
        editText6.setText(engine.param);
        editText3.setText(engine.url);
        editText4.setText(engine.header);
        editText5.setText(engine.note);

        if (TextUtils.isEmpty(engine.type)) {
            engine.type = StringDecoder.decode("", "");
        } else if (StringDecoder.decode("", "").equalsIgnoreCase(engine.type)) {
            dialogView.findViewById(2131296505).setVisibility(0);
            dialogView.findViewById(2131296498).setVisibility(0);
        }

        AtomicReference refValue = new AtomicReference(engine.type);
        final ArrayList list = Lists.newArrayList(new PairItem[]{
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        });

        boolean isNew = this.isNew;
        Context ctx = form.context;

        if (isNew) {
            engine.type = StringDecoder.decode("", "");
            editText2.setFocusable(true);
            editText2.setFocusableInTouchMode(true);
            SpeakerUtil.bindAutoCompleteSpeaker(ctx, list, (String) refValue.get(), autoComplete, new PlayerCallbackAdapter(refValue, 7, dialogView));
        } else {
            PairItem pair = PairItem.findPairByValue(list, engine.type);

            if (pair != null) {
                autoComplete.setText(pair.name);
            } else {
                autoComplete.setText(StringDecoder.decode("", ""));
            }
        }

        AlertDialog dialog = this.dialog;
        View btn = dialog.getButton(-1);

        SaveEngineClickListener saveEngineClickListener = new SaveEngineClickListener(form, editText1, editText2, editText3, editText4, refValue, editText5, ctx, isNew, engine, form.callback, dialog);
        btn.setOnClickListener(saveEngineClickListener);
        dialogView.findViewById(2131296500).setOnClickListener(new ClickHandler(4, form));
    }
}
