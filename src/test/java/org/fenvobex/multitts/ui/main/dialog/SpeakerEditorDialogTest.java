/*
 * Opens the speaker editor through SpeakerManager on a MainActivity and checks two cases: editing
 * an existing speaker, and saving a new one with a field missing. The save callback is a list's
 * add method, so an empty list proves nothing was saved.
 */
package org.fenvobex.multitts.ui.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import manager.SpeakerManager;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeakerEditorDialogTest {

    /**
     * edit selects editSpeaker and otherwise openSpeakerDialog; both receive saved::add as the
     * save callback. Idling the main looper lets the dialog show before ShadowDialog hands back
     * the latest one.
     */
    static AlertDialog open(MainActivity activity, Speaker speaker, List<Speaker> saved, boolean edit) {
        if (edit) {
            SpeakerManager.editSpeaker(activity, speaker, saved::add);
        } else {
            SpeakerManager.openSpeakerDialog(activity, speaker, saved::add);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void editingFillsTheEditorWithTheSpeaker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Speaker speaker = new Speaker("anna", "e1/anna");
        speaker.name = "Anna";
        speaker.group = "e1";
        AlertDialog dialog = open(activity, speaker, new ArrayList<>(), true);

        assertTrue(dialog.isShowing());
        // The editor is filled from the speaker: the field with the first id shows the name "Anna"
        // set above, and the field with the second id shows "anna".
        assertEquals("Anna", ((EditText) dialog.findViewById(2131296470)).getText().toString());
        assertEquals("anna", ((EditText) dialog.findViewById(2131296462)).getText().toString());
    }

    @Test
    public void saveWithoutNameOrCodeShowsItsMessageAndSavesNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Speaker speaker = new Speaker();
        speaker.group = "e1";
        List<Speaker> saved = new ArrayList<>();
        AlertDialog dialog = open(activity, speaker, saved, false);
        EditText name = dialog.findViewById(2131296470);
        EditText code = dialog.findViewById(2131296462);

        // Each missing field has its own message. First the name is empty while a code is set,
        // then the code is empty while a name is set; each toast is compared to its string
        // resource.
        name.setText("");
        code.setText("anna");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(2131886466), ShadowToast.getTextOfLatestToast());

        name.setText("Anna");
        code.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(2131886417), ShadowToast.getTextOfLatestToast());

        // After both refused saves the dialog is still open and the callback never ran.
        assertTrue(dialog.isShowing());
        assertTrue(saved.isEmpty());
    }
}
