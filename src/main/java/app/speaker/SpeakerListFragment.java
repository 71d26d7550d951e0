/*
 * Shows the speakers of one group, whose key comes from the fragment arguments, in a RecyclerView
 * with pull-to-refresh and drag handling, and filters them on queries from a SearchController.
 * onResume prunes removed speakers, registers the page with the controller, syncs with the
 * activity's selection control bar and adds the pending tasks as a back-press callback; onPause
 * undoes the registration and cancels those tasks. A TextToSpeech instance is shared between pages
 * through a weak reference in ExecutorCache.
 */
package app.speaker;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callback.Cancelable;

import fragment.PendingTasks;
import fragment.ReplaceCallback;

import app.handler.ClickHandler;

import presenter.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.search.SearchController;
import app.settings.AppSettings;
import app.export.ExecutorCache;
import app.export.TtsInitListener;
import app.speech.engine.StringDecoder;
import text.BuilderUtil;
import app.speaker.util.SpeakerUtil;

public class SpeakerListFragment extends Fragment implements BasePresenter {
    public static final AtomicInteger idCounter = new AtomicInteger(0);
    public static final AccessibilityManager accessibilityManager =
            (AccessibilityManager) AppContext.getContext().getSystemService(StringDecoder.decode("", ""));
    public final AppSettings settings = AppSettings.INSTANCE;

    public String groupKey;
    public SpeakerAdapter adapter;
    public TextToSpeech tts;
    public boolean overlayVisible = false;
    public int appliedSetting;
    public SearchController listener;
    public final PendingTasks pending = new PendingTasks(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseBundle args = getArguments();
        // Arguments are required; a fragment built without them, rather than through
        // EngineAdapter.createFragment, stops here with an AssertionError.
        if (args == null) {
            throw new AssertionError();
        }
        int modeId = settings.mode;
        appliedSetting = modeId;
        ArrayList<Speaker> speakers = SpeakerUtil.loadSpeakersByGroup(
                groupKey = args.getString(StringDecoder.decode("", "")));
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) inflater.inflate(
                R.layout.fragment_speaker_list, container, false).findViewById(R.id.alternative_blocked_color);
        RecyclerView recyclerView = swipeLayout.findViewById(R.id.alternative_blocked_message);
        adapter = new SpeakerAdapter(groupKey, speakers,
                new ClickHandler(12, this));
        recyclerView.setAdapter(adapter);
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        swipeLayout.setOnRefreshListener(new ReplaceCallback(this, swipeLayout, speakers, adapter, 1));
        SpeakerDragCallback filterHandler = new SpeakerDragCallback(this, adapter);
        new ItemTouchHelper(filterHandler).attachToRecyclerView(recyclerView);
        return swipeLayout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) {
            int currentSetting = appliedSetting;
            int modeId = settings.mode;
            if (currentSetting != modeId) {
                appliedSetting = modeId;
            }
            // Ids reported by replacing the starred and blocked sets with the settings' ignored
            // and replacement words are merged; visible speakers with those ids are removed.
            HashSet<Object> removedIds = new HashSet<>();
            HashSet<String> ignoredWords = adapter.starredIds;
            AppSettings settingsRef = SpeakerAdapter.settings;
            removedIds.addAll(SpeakerAdapter.replaceAndCollectRemoved(ignoredWords, settingsRef.ignoredWords));
            removedIds.addAll(SpeakerAdapter.replaceAndCollectRemoved(adapter.blockedIds, settingsRef.replacementWords));
            if (!removedIds.isEmpty()) {
                int removed = 0;
                for (int i = 0; i < adapter.visibleSpeakers.size(); i++) {
                    if (removedIds.contains(adapter.visibleSpeakers.get(i).id)) {
                        // i-- keeps the index on the element that slid into the removed slot; the
                        // loop stops once removals reach the set's size.
                        adapter.removeAt(i--);
                        removed++;
                        if (removedIds.size() == removed) break;
                    }
                }
            }
        }

        if (listener != null) listener.setQuery(groupKey, this);
        Activity activity = getActivity();
        if (activity != null) {
            View controls = activity.findViewById(R.id.alternative_blocked_status);
            // Mirrors the activity's shared control view: if showing, this page takes it over and
            // rewires its buttons; otherwise selection mode ends.
            if (controls.getVisibility() == View.VISIBLE) {
                showControls();
            } else {
                hideControls();
            }

            // The dispatcher ties the callback to this fragment's lifecycle, so it only acts while
            // the fragment is started.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, this.pending);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The shared instance is read from a weak reference; if collected, a new one is built
        // under a lock on ExecutorCache after a second check, so concurrent callers create at most
        // one. The tts field holds the strong reference.
        TextToSpeech tts = (TextToSpeech) ExecutorCache.spareRef.get();
        if (tts == null) {
            synchronized (ExecutorCache.class) {
                if (ExecutorCache.spareRef.get() == null) {
                    Context context = AppContext.getContext();
                    tts = new TextToSpeech(context, new TtsInitListener(), context.getPackageName());
                    ExecutorCache.spareRef = new WeakReference<>(tts);
                }
            }
        }
        this.tts = tts;
    }

    @Override
    public final void filterItems(String key, String query) {
        // Queries for other groups, or before groupKey is set, are ignored.
        if (groupKey != null && groupKey.equals(key)) {
            SpeakerAdapter danmu = adapter;
            // Filtering runs only for a non-empty query or an already narrowed list, so an empty
            // query on an unfiltered list does nothing; starred and blocked ids go to the helper
            // as one set.
            if (!TextUtils.isEmpty(query) || danmu.visibleSpeakers.size() != danmu.speakers.size()) {
                HashSet<String> startTimes = new HashSet<>(danmu.starredIds);
                startTimes.addAll(danmu.blockedIds);
                danmu.helper.filter(query, danmu.speakers, danmu.visibleSpeakers, startTimes);
                danmu.applyFilter();
            }
        }
    }

    /**
     * Writes group, '+', the count and '(' then each code for up to three speakers, or a locale
     * and count per locale in first-seen order, e.g. en-USx3 then fr-FRx2. An empty list fails at
     * get(0).
     */
    public static String describeSpeakers(List<Speaker> newSpeakers) {
        StringBuilder builder = new StringBuilder();
        builder.append(newSpeakers.get(0).group)
            .append('+')
            .append(newSpeakers.size())
            .append('(');
        if (newSpeakers.size() <= 3) {
            for (Speaker speaker : newSpeakers) {
                BuilderUtil.appendAll(speaker.code, "", "", builder);
            }
        } else {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Speaker speaker : newSpeakers) {
                Integer n = counts.get(speaker.locale);
                counts.put(speaker.locale, n == null ? 1 : n + 1);
            }
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                builder.append(entry.getKey()).append('x').append(entry.getValue()).append(StringDecoder.decode("", ""));
            }
        }
        // drop the trailing two-character separator
        builder.delete(builder.length() - 2, builder.length());
        return builder.append(')').append(StringDecoder.decode("", "")).toString();
    }

    public final void hideControls() {
        // Repeated calls do nothing; the view is touched only while attached, but selection mode
        // always ends.
        if (!overlayVisible) return;
        overlayVisible = false;
        if (isAdded() && getActivity() != null) {
            getActivity().findViewById(R.id.alternative_blocked_status).setVisibility(View.GONE);
        }
        adapter.setSelectionMode(false);
    }

    public final void showControls() {
        Activity activity = getActivity();
        if (!isAdded() || getActivity() == null) return;
        // Buttons get SelectionClickListener actions 0 to 5 each time the bar is shown.
        overlayVisible = true;
        View controls = activity.findViewById(R.id.alternative_blocked_status);
        controls.setVisibility(View.VISIBLE);
        controls.findViewById(R.id.alternative_blocked_link).setOnClickListener(new SelectionClickListener(this, 0));
        controls.findViewById(R.id.badges_menu).setOnClickListener(new SelectionClickListener(this, 1));
        controls.findViewById(R.id.badges_note).setOnClickListener(new SelectionClickListener(this, 2));
        controls.findViewById(R.id.badges_graph).setOnClickListener(new SelectionClickListener(this, 3));
        controls.findViewById(R.id.badges_list).setOnClickListener(new SelectionClickListener(this, 4));
        controls.findViewById(R.id.badges_grid).setOnClickListener(new SelectionClickListener(this, 5));
        adapter.setSelectionMode(true);
    }

    @Override
    public final void onDestroyView() {
        // Only stops speech; the shared engine stays in ExecutorCache for other pages.
        if (tts != null) {
            tts.stop();
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        SearchController listenerRef = listener;
        // The callback is cleared only while it still points here, so a page registered after this
        // one keeps its place.
        if (listenerRef != null && listenerRef.callback == this) {
            listenerRef.callback = null;
        }
        for (Cancelable cancelable : pending.tasks) {
            cancelable.cancel();
        }
    }

}
