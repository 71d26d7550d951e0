/*
 * Second page of the voice screen, listing every stored voice pair. loadVoicePairs turns the
 * VoiceCache loader map into SpeakerText rows by looking up each voice's Speaker in the database.
 * onCreateView feeds those rows to a PairListAdapter inside a swipe-to-refresh layout. Like the
 * group page, it registers with the SearchController on resume, and on pause it unregisters and
 * clears the filter.
 */
package app.zalvitra.ui;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.PlayerCallbackAdapter;
import presenter.BasePresenter;
import app.role.match.SpeakerText;
import app.role.match.VoiceCache;
import app.search.SearchController;
import app.speaker.util.SpeakerUtil;
import app.tts.db.SpeakerDao;
import app.tts.db.SpeakerDao2;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.speaker.Speaker;

public class PairListFragment extends Fragment implements BasePresenter {

    public PairListAdapter adapter;

    public SearchController owner;

    public static final String pageKey = StringDecoder.decode("", "");

    /**
     * Opens the app database and builds one row for each cache entry whose voice is not empty and
     * is found in the speaker table. It closes the database before returning.
     */
    public static ArrayList loadVoicePairs() {
        AppDatabase db = SpeakerUtil.getAppDatabase();
        SpeakerDao speakerDao = db.speakerDao();

        HashMap groupSnapshot = VoiceCache.activeGroups;

        // Looping over a copy lets VoiceCache.invalidate change the cache during the loop without
        // touching the map being iterated.
        HashMap copy = new HashMap(VoiceCache.voiceLoader.asMap());

        ArrayList voicePairs = new ArrayList<>(copy.size());

        Iterator iterator = copy.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String voiceName = (String) entry.getValue();
            if (TextUtils.isEmpty(voiceName)) {
                continue;
            }

            SpeakerDao2 dao = (SpeakerDao2) speakerDao;
            Speaker speaker = dao.findSpeaker(voiceName);
            // A voice that is missing from the database is dropped from the cache and gets no row,
            // so stale pairs are pruned on every load.
            if (speaker == null) {
                VoiceCache.invalidate((String) entry.getKey());
                continue;
            }

            String pairKey = (String) entry.getKey();
            String speakerName = speaker.getShortName();
            SpeakerText text = new SpeakerText();
            // 43 is the character code of '+', and the key is split at its first one. So
            // "Narrator+Hero" gives "Narrator" and "Hero", and "a+b+c" gives "a" and "b+c". A key
            // without it makes indexOf return -1, and substring(0, -1) throws.
            int plusIndex = pairKey.indexOf(43);
            text.prefix = pairKey.substring(0, plusIndex);
            text.body = pairKey.substring(plusIndex + 1);
            text.tag = speakerName;
            text.extra = voiceName;
            voicePairs.add(text);
        }

        db.close();
        return voicePairs;
    }

    @Override
    public void onPause() {
        super.onPause();
        SearchController ctrl = this.owner;
        if (ctrl != null && ctrl.callback == this) {
            ctrl.callback = null;
        }
        PairListAdapter adp = this.adapter;
        if (adp != null) {
            adp.filterItems(pageKey, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchController ctrl = this.owner;
        if (ctrl != null) {
            ctrl.setQuery(pageKey, this);
        }
    }

    @Override
    public void filterItems(String pageKey, String query) {
        // There is no null check here, so this must not be called before onCreateView sets the
        // adapter.
        if (PairListFragment.pageKey.equals(pageKey)) {
            this.adapter.filterItems(pageKey, query);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        SwipeRefreshLayout root = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_pair_list, container, false);
        RecyclerView recycler = root.findViewById(R.id.componentRecycler);
        ArrayList pairs = loadVoicePairs();
        this.adapter = new PairListAdapter(pairs);
        recycler.setAdapter(this.adapter);
        requireContext();
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        root.setOnRefreshListener(new PlayerCallbackAdapter(this, 13, root));
        return root;
    }
}
