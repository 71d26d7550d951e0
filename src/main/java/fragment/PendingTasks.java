/*
 * Back-press handler for the speaker list: a visible overlay is hidden first, and otherwise the
 * press goes on to the activity's normal back handling.
 */
package fragment;

import androidx.activity.OnBackPressedCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import app.speaker.SpeakerListFragment;
import callback.Cancelable;

public final class PendingTasks extends OnBackPressedCallback {
    public final SpeakerListFragment fragment;
    public final CopyOnWriteArrayList<Cancelable> tasks = new CopyOnWriteArrayList<>();

    public PendingTasks(SpeakerListFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        if (fragment.overlayVisible) {
            fragment.hideControls();
            return;
        }
        // Disabled while re-dispatching so the dispatcher skips this callback instead of calling
        // it again endlessly, then re-enabled for the next press.
        setEnabled(false);
        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
