/*
 * Selection listener that stores the chosen value in one ExtendUI item, then passes the whole
 * list, turned into JSON by Gson, to the next listener.
 */
package app.extend;

import com.google.gson.Gson;

import java.util.List;

import forms.SelectionListener;

import org.fenvobex.multitts.ui.common.ExtendUI;

public final class ReplaceCallback implements SelectionListener {
    public final int kind;
    public final ExtendUI item;
    public final SelectionListener output;
    public final Gson gson;
    public final List<ExtendUI> items;

    public ReplaceCallback(ExtendUI item, SelectionListener output, Gson gson, List<ExtendUI> items, int kind) {
        this.kind = kind;
        this.item = item;
        this.output = output;
        this.gson = gson;
        this.items = items;
    }

    /**
     * The new value appears in the JSON only if item is an element of items, since only items is
     * serialized.
     */
    @Override
    public void onSelected(String value) {
        item.value = value;
        output.onSelected(gson.toJson(items));
    }
}
