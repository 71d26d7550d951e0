/*
 * Click handler for a confirm button that checks a pair entry and, when it passes, writes it into
 * a SpeakerText and closes the dialog. Group and voice come from atomic references that are set
 * elsewhere, and the name comes from a text field. The first empty value, checked in the order
 * name, group, voice, decides which toast is shown. On success the pair is changed in place, then
 * the save callback runs, then the dialog is dismissed.
 */
package app.zalvitra.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.atomic.AtomicReference;

import app.engine2.DoneCallback;
import app.role.match.SpeakerText;
import app.speaker.util.SpeakerCache;
import app.http.TtsUtils;
import app.speech.engine.StringDecoder;

import androidx.appcompat.app.AlertDialog;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class PairConfirmListener implements View.OnClickListener {
    public final AtomicReference groupRef;
    public final AtomicReference valueRef;
    public final TextInputEditText nameField;
    public final Context context;
    public final DoneCallback saveAction;
    public final SpeakerText pair;
    public final AlertDialog dialog;

    public PairConfirmListener(
            AtomicReference atomicReference1,
            AtomicReference atomicReference2,
            TextInputEditText textInputEditText,
            Context context, SpeakerText text, DoneCallback doneCallback, AlertDialog dialog) {
        this.groupRef = atomicReference1;
        this.valueRef = atomicReference2;
        this.nameField = textInputEditText;
        this.context = context;
        this.pair = text;
        this.saveAction = doneCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String group = (String) this.groupRef.get();
        String value = (String) this.valueRef.get();
        String name = this.nameField.getText().toString();

        Context ctx = this.context;
        int errorMsg;
        // The checks run in a fixed order, so when both name and group are empty only the
        // empty-key message appears.
        if (TextUtils.isEmpty(name)) {
            errorMsg = R.string.alert_pair_key_empty;
        } else if (TextUtils.isEmpty(group)) {
            errorMsg = R.string.alert_role_group_empty;
        } else if (TextUtils.isEmpty(value)) {
            errorMsg = R.string.alert_voice_empty;
        } else {
            // A voice with no cached Speaker still saves, and it uses a fixed decoded string as
            // its engine name.
            Speaker speaker = SpeakerCache.getSpeaker(value);
            String engineName = speaker == null ? StringDecoder.decode("", "") : speaker.getShortName();

            SpeakerText pairToSave = this.pair;
            pairToSave.prefix = group;
            pairToSave.body = name;
            pairToSave.tag = engineName;
            pairToSave.extra = value;

            // The callback runs before the dismiss and sees the pair already updated.
            this.saveAction.done();
            this.dialog.dismiss();
            return;
        }
        TtsUtils.showToast(ctx, errorMsg, ctx, 0);
    }
}
