/*
 * Checks that PairConfirmListener refuses to save a pair while a field is empty, testing the name,
 * then the group, then the voice. Group and voice are AtomicReferences the test changes between
 * clicks, and the save action only sets a flag. After every refused click the flag must stay
 * false, the dialog must stay open and the pair's body must stay null.
 */
package app.zalvitra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.role.match.SpeakerText;

import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.fenvobex.multitts.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PairConfirmListenerTest {

    @Test
    public void pairWithAnEmptyKeyGroupOrVoiceIsRefusedWithItsMessage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("pair").show();
        TextInputEditText name = new TextInputEditText(activity);
        AtomicReference<String> group = new AtomicReference<>("group");
        AtomicReference<String> voice = new AtomicReference<>("voice");
        SpeakerText pair = new SpeakerText();
        AtomicBoolean saved = new AtomicBoolean();
        PairConfirmListener listener = new PairConfirmListener(group, voice, name, activity, pair, () -> saved.set(true), dialog);

        // The name field starts empty, so the first click stops at the key check even though group
        // and voice are set.
        listener.onClick(null);
        assertEquals(activity.getString(R.string.alert_pair_key_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Alice");
        // With a name typed, an empty group is the next field refused.
        group.set("");
        listener.onClick(null);
        assertEquals(activity.getString(R.string.alert_role_group_empty), ShadowToast.getTextOfLatestToast());
        group.set("group");
        // The group is restored so that only the voice fails; a null voice is refused with the
        // empty-voice message.
        voice.set(null);
        listener.onClick(null);
        assertEquals(activity.getString(R.string.alert_voice_empty), ShadowToast.getTextOfLatestToast());

        // None of the three refusals reached the save action or closed the dialog.
        assertFalse(saved.get());
        assertTrue(dialog.isShowing());
        assertNull(pair.body);
    }
}
