/*
 * AlertDialog subclass that only passes context and theme to its parent.
 */
package widgets;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AppDialog extends AlertDialog {
    public AppDialog(Context context, int theme) {
        super(context, theme);
    }
}
