package callback;

import app.engine2.DoneCallback;
import app.replace.ReplaceManager;
import app.replace.ui.RuleGroupAdapter;
import app.role.match.RoleRuleManager;

import androidx.recyclerview.widget.RecyclerView;

import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;

import widget.expandable.ExpandableGroup;

/**
 * Called when an item of a rule group was edited in place.
 * kind 2: a replace rule (adapter, group, rule, holder); kind 4: a role rule (adapter, group, rule, holder);
 * kind 5: a voice item bound to another voice (adapter, item, group, holder).
 * A rule moved to another group leaves its old group and joins the new one.
 */
public final class ReplaceCallback implements DoneCallback {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public ReplaceCallback(Object first, Object second, Object third, Object fourth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public void done() {
        RuleGroupAdapter adapter = (RuleGroupAdapter) first;
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) fourth;
        switch (kind) {
            case 2: {
                ExpandableGroup group = (ExpandableGroup) second;
                ReplaceRule rule = (ReplaceRule) third;
                if (!rule.group.equals(group.title)) {
                    adapter.removeFromGroup(group, rule);
                    adapter.notifyItemRemoved(holder.getBindingAdapterPosition());
                    adapter.addRule(rule);
                } else {
                    adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                }
                ReplaceManager.runOnWorker();
                return;
            }
            case 4: {
                ExpandableGroup group = (ExpandableGroup) second;
                RoleRule rule = (RoleRule) third;
                if (!rule.group.equals(group.title)) {
                    adapter.removeFromGroup(group, rule);
                    adapter.notifyItemRemoved(holder.getBindingAdapterPosition());
                    adapter.addRole(rule);
                } else {
                    adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                }
                RoleRuleManager.updateRule(rule);
                return;
            }
            default:
                adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                adapter.save();
        }
    }
}
