package app.zalvitra.ui;

import app.speech.engine.StringDecoder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.BasePresenter;
import app.list.SelectionController;
import app.replace.ui.OnceLayoutListener;
import app.replace.ui.RuleGroupAdapter;
import app.role.match.VoiceCache;
import app.search.SearchController;
import app.ui.CallbackHandler;

import j0.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.fenvobex.multitts.R;

import z1.y_2;

public class PairGroupFragment extends s_2 implements BasePresenter {
    public RuleGroupAdapter adapter;
    public static final String pageKey = StringDecoder.decode("", "");
    public SearchController owner;

    @Override
    public void C() {
        this.D = true;
        SearchController ctrl = this.owner;
        if (ctrl != null && ctrl.callback == this) {
            ctrl.callback = null;
        }
        RuleGroupAdapter adp = this.adapter;
        if (adp != null) {
            adp.filter(pageKey, "");
        }
    }

    @Override
    public void D() {
        this.D = true;
        SearchController ctrl = this.owner;
        if (ctrl != null) {
            ctrl.setQuery(pageKey, this);
        }
    }

    @Override
    public void filterItems(String pageKey, String query) {
        if (this.adapter != null && PairGroupFragment.pageKey.equals(pageKey)) {
            this.adapter.filter(pageKey, query);
        }
    }

    @Override
    public View w(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_pair_group, container, false);
        RecyclerView recycler = root.findViewById(R.id.componentRecycler);

        HashMap groupItemsMap = VoiceCache.activeGroups;
        ArrayList allItems = new ArrayList<>();
        Iterator it = VoiceCache.groupItems.values().iterator();
        while (it.hasNext()) {
            List sub = (List) it.next();
            allItems.addAll(sub);
        }

        this.adapter = new RuleGroupAdapter(allItems);
        recycler.setAdapter(this.adapter);
        M();
        recycler.setLayoutManager(new LinearLayoutManager(1));

        recycler.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnceLayoutListener(this, recycler)
        );

        AccessibilityManager a11yManager = (AccessibilityManager) M().getSystemService(StringDecoder.decode("", ""));
        y_2 scrollCtrl = new y_2(
                new SelectionController(
                        this.adapter,
                        new CallbackHandler(this, a11yManager, recycler, 7)
                )
        );
        scrollCtrl.i(recycler);

        return root;
    }
}
