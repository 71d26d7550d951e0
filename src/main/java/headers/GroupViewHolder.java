/*
 * Row holder for a rule group header: it finds its arrow, title, checkbox and action views once,
 * and on a click asks the bound adapter's expander to collapse the group if it is expanded or
 * expand it if not.
 */
package headers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ExpandableListPosition;
import app.replace.ui.RuleGroupAdapter;

import org.fenvobex.multitts.R;

/** The header row of a rule group; a click on it expands or collapses the group. */
public final class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View arrowView;
    public final TextView summaryView;
    public final CheckBox checkBox;
    public final ImageButton actionButton;
    public RuleGroupAdapter adapter;

    public GroupViewHolder(View itemView) {
        super(itemView);
        arrowView = itemView.findViewById(R.id.group_arrow);
        summaryView = itemView.findViewById(R.id.group_title);
        checkBox = itemView.findViewById(R.id.group_check);
        actionButton = itemView.findViewById(R.id.group_action);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored before an adapter is attached or while the row has no position, e.g.
        // during removal.
        int position = getBindingAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        // Maps the flat row position to the group it heads, then reads that group's expanded flag
        // from the checked array.
        ExpandableListPosition pos = adapter.groupData.getPosition(position);
        if (((boolean[]) adapter.groupData.checked)[pos.groupPos]) {
            adapter.expander.collapse(pos);
        } else {
            adapter.expander.expand(pos);
        }
    }
}
