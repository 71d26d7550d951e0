/*
 * Pull-to-refresh handler for the speaker list: it loads the group's speakers on a background
 * executor, then on the UI thread replaces the list's contents, stops the refresh indicator and
 * runs a ListRefreshTask with the old and new sizes.
 */
package fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.export.AppUtils;
import app.speaker.ListRefreshTask;
import app.speaker.SpeakerAdapter;
import app.speaker.SpeakerListFragment;
import app.speaker.util.SpeakerUtil;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class ReplaceCallback implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final SpeakerListFragment fragment;
    public final SwipeRefreshLayout layout;
    public final List<Speaker> speakers;
    public final SpeakerAdapter adapter;

    public ReplaceCallback(SpeakerListFragment fragment, SwipeRefreshLayout layout, List<Speaker> speakers, SpeakerAdapter adapter, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.layout = layout;
        this.speakers = speakers;
        this.adapter = adapter;
    }

    @Override
    public void onRefresh() {
        // Taken on the UI thread when the refresh starts, so the background work never calls
        // requireActivity, which throws once the fragment is detached.
        FragmentActivity activity = fragment.requireActivity();
        AppUtils.getExecutor().execute(() -> {
            ArrayList<Speaker> loaded = SpeakerUtil.loadSpeakersByGroup(fragment.groupKey);
            activity.runOnUiThread(() -> {
                // The old size is read before clearing, so ListRefreshTask gets both counts, e.g.
                // 5 before and 8 after.
                int before = speakers.size();
                speakers.clear();
                // Contents are replaced in place, keeping the same list object that was passed in.
                speakers.addAll(loaded);
                layout.setRefreshing(false);
                new ListRefreshTask(fragment, adapter, (androidx.appcompat.app.AppCompatActivity) activity, before, loaded.size()).run();
            });
        });
    }
}
