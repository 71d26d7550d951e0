/*
 * First page of the voice screen, showing voices by role in a RuleGroupAdapter built from the
 * lists in VoiceCache.groupItems. While resumed, it registers with the shared SearchController
 * under its page key and passes matching queries to the adapter. On pause it unregisters and
 * filters with an empty query. The list also gets a one-time layout listener and an
 * ItemTouchHelper driven by a SelectionController.
 */
package app.zalvitra.ui;

import app.speech.engine.StringDecoder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.BasePresenter;
import app.selection.SelectionController;
import app.replace.ui.OnceLayoutListener;
import app.replace.ui.RuleGroupAdapter;
import app.role.match.VoiceCache;
import app.search.SearchController;
import app.ui.CallbackHandler;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.fenvobex.multitts.R;

import androidx.recyclerview.widget.ItemTouchHelper;

public class PairGroupFragment extends Fragment implements BasePresenter {
    public RuleGroupAdapter adapter;
    public static final String pageKey = StringDecoder.decode("", "");
    public SearchController owner;

    @Override
    public void onPause() {
        super.onPause();
        SearchController ctrl = this.owner;
        // The callback is cleared only if it still points here, so a page that registered later is
        // not unhooked.
        if (ctrl != null && ctrl.callback == this) {
            ctrl.callback = null;
        }
        RuleGroupAdapter adp = this.adapter;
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
        // Queries for other pages are ignored, and so are any that arrive before onCreateView has
        // built the adapter.
        if (this.adapter != null && PairGroupFragment.pageKey.equals(pageKey)) {
            this.adapter.filterItems(pageKey, query);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pair_group, container, false);
        RecyclerView recycler = root.findViewById(R.id.componentRecycler);

        HashMap groupItemsMap = VoiceCache.activeGroups;
        ArrayList allItems = new ArrayList<>();
        // The group lists are joined in the map's iteration order into one flat list for the
        // adapter.
        Iterator it = VoiceCache.groupItems.values().iterator();
        while (it.hasNext()) {
            List sub = (List) it.next();
            allItems.addAll(sub);
        }

        this.adapter = new RuleGroupAdapter(allItems);
        recycler.setAdapter(this.adapter);
        requireContext();
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));

        recycler.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnceLayoutListener(this, recycler)
        );

        // The accessibility service is handed to the touch callback together with the recycler.
        AccessibilityManager a11yManager = (AccessibilityManager) requireContext().getSystemService(StringDecoder.decode("", ""));
        ItemTouchHelper scrollCtrl = new ItemTouchHelper(
                new SelectionController(
                        this.adapter,
                        new CallbackHandler(this, a11yManager, recycler, 7)
                )
        );
        scrollCtrl.attachToRecyclerView(recycler);

        return root;
    }
}
