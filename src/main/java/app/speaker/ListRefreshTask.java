/*
 * Runnable that resets the speaker list after a group check. It copies the adapter's full speaker
 * list back into the visible list, notifies the adapter, and shows a long toast built from the two
 * counts passed to the constructor.
 */
package app.speaker;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.fenvobex.multitts.R;

public final class ListRefreshTask implements Runnable {

    public final SpeakerListFragment fragment;

    public final SpeakerAdapter adapter;

    public final Activity activity;

    public final int firstCount;

    public final int secondCount;

    public ListRefreshTask(SpeakerListFragment speakerListFragment, SpeakerAdapter speakerAdapter, AppCompatActivity hostActivity, int i, int i2) {
        this.fragment = speakerListFragment;
        this.adapter = speakerAdapter;
        this.activity = hostActivity;
        this.firstCount = i;
        this.secondCount = i2;
    }

    @Override
    public final void run() {
        AtomicInteger atomicInteger = SpeakerListFragment.idCounter;
        SpeakerListFragment speakerListFragment = this.fragment;
        speakerListFragment.getClass();
        SpeakerAdapter speakerAdapter = this.adapter;
        // Clearing before addAll drops any filtering, so every speaker is shown again in the full
        // list's order.
        speakerAdapter.visibleSpeakers.clear();
        speakerAdapter.visibleSpeakers.addAll(speakerAdapter.speakers);
        speakerAdapter.notifyChanged();
        Toast.makeText(this.activity, speakerListFragment.requireContext().getString(R.string.check_groups_success, Integer.valueOf(this.firstCount), Integer.valueOf(this.secondCount)), 1).show();
    }
}
