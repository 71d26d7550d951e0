/*
 * RecyclerView adapter for the flat list of voice pairs. Each pair is a SpeakerText shown as
 * group, key text and speaker name, with edit and delete buttons. It keeps the full list it was
 * given and a separate shown list that starts as a copy. Item count and binding use only the shown
 * list, which filtering rewrites.
 */
package app.zalvitra.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import presenter.BasePresenter;
import app.search.filter.ItemSearchFilter;
import app.speaker.ActionClickListener;
import app.role.match.SpeakerText;
import app.tts.handler.DeleteClickListener;

import java.util.ArrayList;
import java.util.List;

import org.fenvobex.multitts.R;


public final class PairListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BasePresenter {
    public final List allItems;
    public final ArrayList shownItems;
    public Context context;
    public final ItemSearchFilter searchFilter = new ItemSearchFilter(5);

    public PairListAdapter(ArrayList data) {
        this.allItems = data;
        this.shownItems = new ArrayList<>(data);
    }

    @Override
    public int getItemCount() {
        return this.shownItems.size();
    }

    @Override
    public void filterItems(String pageKey, String query) {
        ItemSearchFilter filter = this.searchFilter;
        ArrayList shown = this.shownItems;
        List all = this.allItems;
        // Nothing is done when there is no query and nothing is hidden. With all 10 items shown
        // and an empty query it returns at once, but with 4 of 10 shown an empty query still runs
        // the filter.
        if (TextUtils.isEmpty(query) && shown.size() == all.size()) {
            return;
        }
        filter.filter(query, all, shown, null);
        // The whole list is redrawn, since filtering can change any row.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PairViewHolder vh = (PairViewHolder) holder;
        SpeakerText item = (SpeakerText) this.shownItems.get(position);
        vh.groupView.setText(item.prefix);
        vh.titleView.setText(item.body);
        vh.speakerView.setText(item.tag);

        // New listeners are made on every bind, so a recycled row never keeps the listener of an
        // item it showed before.
        vh.deleteButton.setOnClickListener(new DeleteClickListener(this, 8, vh));
        vh.editButton.setOnClickListener(new ActionClickListener(this, vh, item, 7));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zalvitra_pair, parent, false);
        PairViewHolder holder = new PairViewHolder(view);
        holder.groupView = view.findViewById(R.id.groupTextView);
        holder.titleView = view.findViewById(R.id.textItemView);
        holder.speakerView = view.findViewById(R.id.speakerTextView);
        holder.editButton = view.findViewById(R.id.editButton);
        holder.deleteButton = view.findViewById(R.id.deleteButton);
        return holder;
    }
}
