/*
 * Handles a tap on a search suggestion by putting the chosen text in place of the last typed term.
 * It reads the tapped row's text from the view's suggestions adapter, updates the terms list held
 * by SearchController, and rebuilds the whole query from those terms. Suggestions merely
 * highlighted by navigation are left to the default SearchView handling.
 */
package app.search;

import app.speech.engine.StringDecoder;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import java.util.Iterator;

import androidx.appcompat.widget.SearchView.OnSuggestionListener;

public final class SuggestionClickListener implements OnSuggestionListener {
    /**
     * Selects the branch in onSuggestionClick; 0 is the value SearchController passes.
     */
    public final int kind;
    public final SearchController controller;
    public final SearchView searchView;

    public SuggestionClickListener(SearchController controller, SearchView searchView, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.searchView = searchView;
    }

    @Override
    public final boolean onSuggestionSelect(int i) {
        // Returning false leaves selection to SearchView's default behaviour.
        return false;
    }

    @Override
    public final boolean onSuggestionClick(int i) {
        switch (kind) {
            case 0: {
                SearchView searchView = this.searchView;
                // The adapter item at the clicked position is the cursor moved to that row, so the
                // column value read next is the tapped suggestion.
                Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(i);
                String string = cursor.getString(cursor.getColumnIndex(StringDecoder.k("", "")));
                SearchController controller = this.controller;
                // Replace the last typed term with the chosen suggestion
                if (controller.terms.isEmpty()) {
                    // With no terms yet the suggestion becomes the only term.
                    controller.terms.add(string);
                } else {
                    // Example: terms ["hello", "wor"] and a tap on "world" give ["hello",
                    // "world"].
                    controller.terms.set(controller.terms.size() - 1, string);
                }
                // Each term is followed by a space, so ["hello", "world"] yields "hello world "
                // with a trailing space ready for the next word.
                StringBuilder sb = new StringBuilder();
                Iterator it = controller.terms.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    sb.append(str);
                    sb.append(" ");
                }
                // Passing false updates the text without submitting the query.
                searchView.setQuery(sb.toString(), false);
                break;
            }
            // Any kind other than 0 takes the same steps on its own SearchView field.
            default: {
                SearchView searchView2 = this.searchView;
                Cursor cursor = (Cursor) searchView2.getSuggestionsAdapter().getItem(i);
                String string = cursor.getString(cursor.getColumnIndex(StringDecoder.k("", "")));
                SearchController controller = this.controller;
                if (controller.terms.isEmpty()) {
                    controller.terms.add(string);
                } else {
                    controller.terms.set(controller.terms.size() - 1, string);
                }
                StringBuilder sb = new StringBuilder();
                Iterator it = controller.terms.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    sb.append(str);
                    sb.append(" ");
                }
                searchView2.setQuery(sb.toString(), false);
                break;
            }
        }
        // Returning true tells SearchView the click was handled here, so its default suggestion
        // action does not run.
        return true;
    }
}
