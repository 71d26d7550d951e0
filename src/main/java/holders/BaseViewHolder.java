package holders;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import app.replace.ui.RuleGroupAdapter;

/** A child row of a rule group whose Checkable shows whether the item is switched on. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public Checkable checkable;
    public RuleGroupAdapter adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract Checkable getCheckable();
}
