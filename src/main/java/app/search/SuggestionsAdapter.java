/*
 * Cursor adapter for the search dropdown. SearchController stores the full suggestion list in
 * items, and each filter request builds a fresh two-column MatrixCursor of index and text from
 * that list. The first column serves as the row id. newView inflates one row layout and bindView
 * fills its text view from the second column.
 */
package app.search;

import app.emoji.TextUtil;
import app.speech.engine.StringDecoder;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import org.fenvobex.multitts.R;

public final class SuggestionsAdapter extends androidx.cursoradapter.widget.CursorAdapter {
    public MatrixCursor cursor;
    /**
     * Starts empty, so filtering yields no rows until SearchController loads suggestions.
     */
    public List items = Collections.emptyList();

    public SuggestionsAdapter(Context context) {
        // Starts with an empty two-column cursor and no automatic requery.
        super(context, new MatrixCursor(new String[]{StringDecoder.k("", ""), StringDecoder.k("", "")}), false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(16908308)).setText(cursor.getString(cursor.getColumnIndex(StringDecoder.k("", ""))));
    }

    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            // Only the last word of the query is matched against the suggestions
            String[] split = TextUtil.trimWhitespace(charSequence.toString()).split(" ");
            // Example: the query "good mor" leaves the last word "mor", so "Morning" matches
            // case-insensitively while "Evening" does not.
            String lowercase = split[split.length - 1].toLowerCase();
            cursor = new MatrixCursor(new String[]{StringDecoder.k("", ""), StringDecoder.k("", "")});
            int i = 0;
            for (Object next : items) {
                if (((String) next).toLowerCase().contains(lowercase)) {
                    cursor.addRow(new Object[]{Integer.valueOf(i), next});
                }
                // The index advances for every item, matched or not, so each row keeps its item's
                // position in the full list as its id.
                i++;
            }
        } else {
            // An empty query lists every item unfiltered.
            cursor = new MatrixCursor(new String[]{StringDecoder.k("", ""), StringDecoder.k("", "")});
            int i2 = 0;
            for (Object next2 : items) {
                cursor.addRow(new Object[]{Integer.valueOf(i2), next2});
                i2++;
            }
        }
        return cursor;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.item_suggestion, viewGroup, false);
    }
}
