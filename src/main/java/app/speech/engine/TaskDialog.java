/*
 * Inflates the engine form layout into a Material alert dialog whose title reads as add or edit,
 * depending on whether the engine already has a code. All button handling is left to an
 * EngineFormShowListener, which receives this object, the inflated view, the mode and the dialog.
 * Nothing here assigns paramInput, so applyResult can only fill it once other code has set the
 * field.
 */
package app.speech.engine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.engine2.DoneCallback;
import app.ui.EngineFormShowListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.engine.Engine;

/** The engine form: adds an engine (no code yet) or edits one, and hands the result to its callback. */
public final class TaskDialog {
    public final Context context;
    public final Engine engine;
    public final DoneCallback callback;
    public EditText paramInput;

    public TaskDialog(Context context, Engine engine, DoneCallback callback) {
        this.context = context;
        this.engine = engine;
        this.callback = callback;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_engine_form, null);
        // A null or empty code counts as new, so the title uses add_format; otherwise it uses
        // edit_format, both formatted with the nav_engine text.
        boolean isNew = TextUtils.isEmpty(engine.code);
        String what = context.getString(R.string.nav_engine);
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(isNew ? R.string.add_format : R.string.edit_format, what))
                .setView(view)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The listener is registered before show() so that it fires on this showing.
        dialog.setOnShowListener(new EngineFormShowListener(this, view, isNew, dialog));
        dialog.show();
    }

    public void applyResult(String result) {
        if (paramInput != null && result != null) {
            paramInput.setText(result);
        }
    }
}
