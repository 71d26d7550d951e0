/*
 * Fills a single-choice list inside a dialog that is already showing and takes over its positive
 * button. On show, the group names from VoiceCache are copied into a list and the text's current
 * group is preselected. Clicks move the check between rows. Confirming writes the chosen name to
 * text.extra, runs the callback and dismisses the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.engine2.DoneCallback;
import app.role.match.SpeakerText;
import app.role.match.VoiceCache;

import org.fenvobex.multitts.R;

/** kind 2: the voice groups are listed for a paragraph's speaker; the one picked is stored in the text and the callback saves it. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final View view;
    public final SpeakerText text;
    public final Context context;
    public final AlertDialog dialog;
    public final DoneCallback callback;
    public final int kind;
    /**
     * Row index of the checked group; NO_POSITION means none is checked.
     */
    public int selected = RecyclerView.NO_POSITION;

    public DialogShowListener(View view, SpeakerText text, Context context, AlertDialog dialog, DoneCallback callback, int kind) {
        this.view = view;
        this.text = text;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // A snapshot of the keys taken at show time, in the order the map's key set iterates.
        List<String> groups = new ArrayList<>(VoiceCache.groupItems.keySet());
        // indexOf gives -1 when extra is not a group name, which equals NO_POSITION, so no row
        // starts checked.
        selected = groups.indexOf(text.extra);
        RecyclerView list = view.findViewById(R.id.collection_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                CheckedTextView item = (CheckedTextView) holder.itemView;
                item.setText(groups.get(position));
                item.setChecked(position == selected);
                item.setOnClickListener(v -> {
                    int previous = selected;
                    // The position is read from the holder at click time, and both the old and the
                    // new rows are rebound so that only one stays checked.
                    selected = holder.getBindingAdapterPosition();
                    notifyItemChanged(previous);
                    notifyItemChanged(selected);
                });
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        });
        // Setting the button's own listener after show means a click no longer dismisses the
        // dialog by itself. With no row checked, the click does nothing and the dialog stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (selected == RecyclerView.NO_POSITION) {
                return;
            }
            text.extra = groups.get(selected);
            callback.done();
            dialog.dismiss();
        });
    }
}
