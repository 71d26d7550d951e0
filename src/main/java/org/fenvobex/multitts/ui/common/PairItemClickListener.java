/*
 * On each click the item at that position is taken from the adapter and remembered in
 * adapter.selected. Only the item's value is passed to the listener's onSelected.
 */
package org.fenvobex.multitts.ui.common;

import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

import forms.PairAdapter;
import forms.SelectionListener;

/* Picks the clicked PairItem of a drop-down and hands its value to the listener. */
public final class PairItemClickListener implements AdapterView.OnItemClickListener {
    public final SelectionListener listener;
    public final PairAdapter adapter;

    public PairItemClickListener(SelectionListener listener, PairAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PairItem item = adapter.getItem(position);
        // Held through a weak reference, so this field alone does not keep the item alive.
        adapter.selected = new WeakReference<>(item);
        listener.onSelected(item.value);
    }
}
