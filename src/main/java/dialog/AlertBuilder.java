/*
 * Material dialog builder that stores title, message, view, cancelability and dismiss listener in
 * params and applies them only when create runs, with button setters that return this builder for
 * chaining.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import alert.AlertParams;

public class AlertBuilder extends MaterialAlertDialogBuilder {
    public final AlertParams params = new AlertParams();

    public AlertBuilder(Context context, int theme) {
        super(context, theme);
    }

    public AlertBuilder positiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    public AlertBuilder negativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialog create() {
        if (params.title != null) {
            setTitle(params.title);
        }
        if (params.message != null) {
            setMessage(params.message);
        }
        if (params.view != null) {
            setView(params.view);
        }
        setCancelable(params.cancelable);
        if (params.onDismissListener != null) {
            setOnDismissListener(params.onDismissListener);
        }
        return super.create();
    }
}
