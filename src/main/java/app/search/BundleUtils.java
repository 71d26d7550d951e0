package app.search;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Splits a search query into its key (the text up to and with the first ':') and its term, then filters a list by them. */
public abstract class BundleUtils {
    public final int kind;

    public BundleUtils(int kind) {
        this.kind = kind;
    }

    public abstract void filter(Pair query, ArrayList items, ArrayList filtered, HashSet clicks);

    public final void filter(String query, List items, ArrayList filtered, HashSet clicks) {
        filtered.clear();
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            filtered.addAll(items);
            return;
        }
        String text = query.trim();
        int separator = text.indexOf(':');
        Pair pair = separator < 0 ? new Pair("", text)
                : new Pair(text.substring(0, separator + 1), text.substring(separator + 1).trim());
        filter(pair, items instanceof ArrayList ? (ArrayList) items : new ArrayList(items), filtered, clicks);
    }
}
