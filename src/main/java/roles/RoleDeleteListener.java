/*
 * Handles a dialog click for a rule list adapter at the position the listener was built with.
 * removeItem returns a pair that tells whether a group (first) or a single rule (second) left the
 * view. The matching rules are then dropped from both filteredItems and ruleItems before one async
 * save.
 */
package roles;

import android.content.DialogInterface;
import android.util.Pair;

import app.replace.ui.RuleGroupAdapter;
import app.role.match.RoleRuleManager;

import java.util.Iterator;

import org.fenvobex.multitts.tts.role.RoleRule;

import widget.expandable.ExpandableGroup;

/** action 0: the delete is cancelled and the row comes back; else the role rule or group is removed from the rules (the adapter's list) and saved. */
public final class RoleDeleteListener implements DialogInterface.OnClickListener {
    public final RuleGroupAdapter owner;
    public final int position;
    public final int action;

    public RoleDeleteListener(RuleGroupAdapter owner, int position, int action) {
        this.owner = owner;
        this.position = position;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 0) {
            owner.notifyItemChanged(position);
            return;
        }
        Pair pair = owner.removeItem(position);
        if (pair.first != null) {
            ExpandableGroup group = (ExpandableGroup) pair.first;
            // An iterator is used so that rules can be removed while looping without a
            // ConcurrentModificationException.
            Iterator<RoleRule> iterator = owner.filteredItems.iterator();
            while (iterator.hasNext()) {
                if (group.title.equals(iterator.next().group)) {
                    iterator.remove();
                }
            }
            // Rules are matched by group title in filteredItems but by the group's own items in
            // ruleItems.
            owner.ruleItems.removeAll(group.items);
        } else {
            owner.filteredItems.remove(pair.second);
            owner.ruleItems.remove(pair.second);
        }
        RoleRuleManager.saveAsync();
    }
}
