/*
 * Plain holder of alert dialog settings; all fields are public and mutable, and cancelable starts
 * as true.
 */
package alert;

import android.content.DialogInterface;
import android.view.View;

public class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public View view;
    public boolean cancelable = true;
    public DialogInterface.OnDismissListener onDismissListener;
}
