package app.dialog;

import android.content.DialogInterface;

/** Closes the dialog whose button was pressed (kind 2: regex error, 3: segment test, 4: reset notice). */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
