/*
 * Keeps search suggestions in step with the typed query. setQuery stores the pending text and
 * callback, and loadSuggestions asks the SuggestionProvider for a list only when that text differs
 * from the last one loaded, then refills the shared SuggestionsAdapter. Loading happens only while
 * expanded, so setExpanded(true) catches up on text typed while collapsed. The terms list is read
 * and rewritten by SuggestionClickListener.
 */
package app.search;

import app.http.TaskHolder;
import app.callback.MessageCallback;
import presenter.BasePresenter;
import app.speech.engine.StringDecoder;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import org.fenvobex.multitts.R;

public final class SearchController {
    public final SuggestionsAdapter adapter;
    public BasePresenter callback;
    public String lastQuery = null;
    public String pendingQuery = null;
    public boolean expanded = false;
    public final ArrayList terms = new ArrayList();
    public final SuggestionProvider provider;

    public SearchController(Activity activity, SearchView searchView, SuggestionProvider suggestionProvider) {
        this.provider = suggestionProvider;
        searchView.setSearchableInfo(((SearchManager) activity.getSystemService(StringDecoder.k("", ""))).getSearchableInfo(activity.getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setSubmitButtonEnabled(true);
        ((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text)).setThreshold(1);
        SuggestionsAdapter suggestionsAdapter = new SuggestionsAdapter(activity);
        adapter = suggestionsAdapter;
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        // Kind 0 selects the first branch of SuggestionClickListener.onSuggestionClick.
        searchView.setOnSuggestionListener(new SuggestionClickListener(this, searchView, 0));
        searchView.setOnQueryTextListener(new TaskHolder(29, this));
    }

    /**
     * This constructor wires no SearchView, so only loadSuggestions, setQuery and setExpanded
     * drive it.
     */
    public SearchController(Context context, MessageCallback messageCallback) {
        this.provider = messageCallback;
        adapter = new SuggestionsAdapter(context);
    }

    public final void loadSuggestions() {
        String str = pendingQuery;
        // A null pending query means nothing was typed yet, and an unchanged query keeps the
        // current list, so the provider is not called twice for the same text.
        if (str != null && !str.equals(lastQuery)) {
            String str2 = pendingQuery;
            lastQuery = str2;
            List suggest = provider.suggest(str2);
            SuggestionsAdapter suggestionsAdapter = adapter;
            suggestionsAdapter.items = suggest;
            // Rows pair a running index with each item, so item 0 gets id 0, item 1 gets id 1, and
            // so on.
            suggestionsAdapter.cursor = new MatrixCursor(new String[]{StringDecoder.k("", ""), StringDecoder.k("", "")});
            int i = 0;
            for (Object next : suggest) {
                suggestionsAdapter.cursor.addRow(new Object[]{Integer.valueOf(i), next});
                i++;
            }
        }
    }

    public final void setQuery(String str, BasePresenter basePresenter) {
        // When the text changes, the previous callback gets filterItems with the old lastQuery
        // before it is replaced.
        if (callback != null && !str.equals(lastQuery)) {
            callback.filterItems(lastQuery, null);
        }
        pendingQuery = str;
        callback = basePresenter;
        if (expanded) {
            loadSuggestions();
        }
    }

    public final void setExpanded(boolean z) {
        expanded = z;
        if (z) {
            loadSuggestions();
            return;
        }
        // On collapse the current callback, if any, receives lastQuery.
        BasePresenter basePresenter = callback;
        if (basePresenter != null) {
            basePresenter.filterItems(lastQuery, null);
        }
    }
}
