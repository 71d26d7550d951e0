/*
 * Checks an edit to a VoiceItem and applies it when the dialog's save button is clicked. Group and
 * voice are read from shared atomic references, and the name from the field text. Group and voice
 * must not be empty, but the name is not checked. If the voice differs from the string given at
 * construction, the group and voice joined by a separator must not already be active in
 * VoiceCache. On success the item is updated in place, the callback runs and the dialog closes; on
 * failure a toast shows the message.
 */
package app.zalvitra.ui;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.concurrent.atomic.AtomicReference;

import app.engine2.DoneCallback;
import app.http.TtsUtils;
import app.role.match.VoiceCache;
import app.util.PathUtils;

import androidx.appcompat.app.AlertDialog;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.role.VoiceItem;

public final class PairEditSaveListener implements View.OnClickListener {
    public final Context context;
    public final AtomicReference groupRef;
    public final AtomicReference valueRef;
    public final AutoCompleteTextView nameField;
    public final String originalValue;
    public final AlertDialog dialog;
    public final DoneCallback saveAction;
    public final VoiceItem item;

    public PairEditSaveListener(
            AtomicReference atomicReference1,
            AtomicReference atomicReference2,
            AutoCompleteTextView autoCompleteTextView,
            Context context, String originalValue, VoiceItem voiceItem, DoneCallback doneCallback, AlertDialog dialog) {
        this.groupRef = atomicReference1;
        this.valueRef = atomicReference2;
        this.nameField = autoCompleteTextView;
        this.context = context;
        this.originalValue = originalValue;
        this.item = voiceItem;
        this.saveAction = doneCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String group = (String) this.groupRef.get();
        String value = (String) this.valueRef.get();
        String name = this.nameField.getText().toString();

        Context ctx = this.context;
        // The zero lasts only until a branch picks a message, and every path that reaches the
        // toast sets one.
        int errorMsg = 0;

        if (TextUtils.isEmpty(group)) {
            errorMsg = R.string.alert_role_group_empty;
        } else if (TextUtils.isEmpty(value)) {
            errorMsg = R.string.alert_voice_empty;
        } else if (!value.equals(this.originalValue)) {
            // The lookup key is the group, then a fixed separator string, then the voice.
            StringBuilder key = PathUtils.newBuilder(group)
                    .append(StringDecoder.decode("", ""))
                    .append(value);
            if (VoiceCache.isActivated(key.toString())) {
                errorMsg = R.string.alert_pair_exist;
            } else {
                VoiceItem vi = this.item;
                vi.group = group;
                vi.name = name;
                vi.value = value;
                this.saveAction.done();
                this.dialog.dismiss();
                return;
            }
        } else {
            VoiceItem vi = this.item;
            vi.group = group;
            vi.name = name;
            vi.value = value;
            this.saveAction.done();
            this.dialog.dismiss();
            return;
        }

        TtsUtils.showToast(ctx, errorMsg, ctx, 0);
    }
}
