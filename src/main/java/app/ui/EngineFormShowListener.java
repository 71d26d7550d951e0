/*
 * Fills the engine form once its dialog is shown and wires the save and help buttons. Fields are
 * copied from form.engine, and the param field is stored on form.paramInput for
 * SaveEngineClickListener to read. An AtomicReference holding the engine type is shared by the
 * type picker's callback and the save listener, so the type chosen in the dialog is the one saved.
 */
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
import org.fenvobex.multitts.R;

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
        TextInputEditText editText1 = dialogView.findViewById(R.id.form_name);
        TextInputEditText editText2 = dialogView.findViewById(R.id.form_code);
        TextInputEditText editText3 = dialogView.findViewById(R.id.form_url);
        TextInputEditText editText4 = dialogView.findViewById(R.id.form_header);
        TextInputEditText editText5 = dialogView.findViewById(R.id.form_note);
        TextInputEditText editText6 = dialogView.findViewById(R.id.form_param);
        form.paramInput = editText6;
        AutoCompleteTextView autoComplete = dialogView.findViewById(R.id.form_type);
        Engine engine = form.engine;
        editText1.setText(engine.name);
        editText2.setText(engine.code);
        editText6.setText(engine.param);
        editText3.setText(engine.url);
        editText4.setText(engine.header);
        editText5.setText(engine.note);

        // An empty type is set to a decoded default. A type that matches another decoded string,
        // ignoring case, reveals the url and header rows.
        if (TextUtils.isEmpty(engine.type)) {
            engine.type = StringDecoder.decode("", "");
        } else if (StringDecoder.decode("", "").equalsIgnoreCase(engine.type)) {
            dialogView.findViewById(R.id.form_row_url).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.form_row_header).setVisibility(View.VISIBLE);
        }

        // refValue captures engine.type before the new-engine branch below overwrites engine.type.
        // The picker callback and the save listener use refValue from then on.
        AtomicReference refValue = new AtomicReference(engine.type);
        final ArrayList list = Lists.newArrayList(new PairItem[]{
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        });

        boolean isNew = this.isNew;
        Context ctx = form.context;

        // Only new engines get a focusable code field and a bound type picker. An existing engine
        // shows the name of the pair whose value equals its type, or a decoded fallback text when
        // no pair matches.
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
        // -1 is DialogInterface.BUTTON_POSITIVE. Replacing its click listener after the dialog is
        // shown bypasses the automatic dismiss, so a failed check leaves the dialog open and
        // SaveEngineClickListener dismisses it only after a successful save.
        View btn = dialog.getButton(-1);

        SaveEngineClickListener saveEngineClickListener = new SaveEngineClickListener(form, editText1, editText2, editText3, editText4, refValue, editText5, ctx, isNew, engine, form.callback, dialog);
        btn.setOnClickListener(saveEngineClickListener);
        dialogView.findViewById(R.id.form_help).setOnClickListener(new ClickHandler(4, form));
    }
}
