/*
 * Opens the engine form dialog from EngineActivity and checks that its positive button validates
 * the fields in a fixed order. With both fields empty it reports the empty name first; once a name
 * is typed it reports the empty code instead, and the dialog stays open throughout.
 */
package app.speech.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ui.ActivityClickListener;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.ui.engine.EngineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest {

    @Test
    public void engineFormRefusesEmptyNameThenEmptyCode() {
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).get();
        // The listener gets the activity, the argument 0 and a null view; the test relies on this
        // click opening the form, which exists only after the main looper has run.
        new ActivityClickListener(activity, 0).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // Nothing has been typed yet, so the name check must fire before the code check is
        // reached.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.form_name)).setText("My engine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.error_code_empty), ShadowToast.getTextOfLatestToast());
        // A refused save must leave the dialog showing, so the user can still fill in the missing
        // field.
        assertTrue(dialog.isShowing());
    }
}
