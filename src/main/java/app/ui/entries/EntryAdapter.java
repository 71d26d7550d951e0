/*
 * Binds a list of ListEntry items into rows that show a prefixed title, a count, a mode label and
 * a checkbox. Every bind attaches fresh listeners that write back into the same items list and
 * request a rebind, so that list holds all row state. The Context stored in onCreateViewHolder is
 * needed by modeLabel, so modeLabel must not run before the first holder has been created.
 */
package app.ui.entries;

import app.speech.engine.StringDecoder;
import app.util.PathUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import org.fenvobex.multitts.R;


public final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public final List<ListEntry> items;

    public EntryAdapter(List<ListEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than causing a failure.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EntryViewHolder holder = (EntryViewHolder) viewHolder;
        ListEntry item = items.get(position);

        // The title prefix depends on whether the entry is enabled.
        String prefix = item.enabled ? StringDecoder.decode("", "") : StringDecoder.decode("", "");

        holder.titleView.setText(PathUtils.newBuilder(prefix).append(item.title).toString());
        holder.countView.setText(String.valueOf(item.count));

        holder.modeView.setText(modeLabel(item.mode));
        holder.modeView.setOnClickListener(new ItemClickListener(this, holder, 0));

        CheckBox checkBox = holder.checkBox;
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire the previous row's listener and overwrite its item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, holder));

        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder, 1));
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_entry, parent, false);
        EntryViewHolder holder = new EntryViewHolder(view);

        holder.checkBox = (CheckBox) view.findViewById(R.id.entry_check);
        holder.titleView = (TextView) view.findViewById(R.id.entry_title);
        holder.countView = (TextView) view.findViewById(R.id.entry_count);
        holder.modeView = (TextView) view.findViewById(R.id.entry_mode);

        return holder;
    }

    /**
     * Mode 0 gives the female label and any other value the male label, each after a decoded
     * prefix.
     */
    public String modeLabel(int mode) {
        String prefix = StringDecoder.decode("", "");
        return new StringBuilder().append(prefix).append(context.getString(mode == 0 ? R.string.label_female : R.string.label_male)).toString();
    }
}
