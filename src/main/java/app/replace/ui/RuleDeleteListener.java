/*
 * Finishes a delete confirmation for a rule list. Action 0 only rebinds the row at the position.
 * Any other action removes the row from the adapter. A removed group also takes its rules from the
 * filtered list, the adapter list and, when titled, the manager's global list. A single rule is
 * removed from all three. Changes to the global list are then persisted.
 */
package app.replace.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import widget.expandable.ExpandableGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.fenvobex.multitts.tts.replace.ReplaceRule;

import app.replace.ReplaceManager;

import app.settings.AppSettings;

public final class RuleDeleteListener implements DialogInterface.OnClickListener {

    public final int position, action;
    public final RuleGroupAdapter owner;

    public RuleDeleteListener(RuleGroupAdapter owner, int position, int which) {
        action = which;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Action 0 makes no data change; it only asks the adapter to rebind that row.
        switch (action) {
            case 0:
                owner.notifyItemChanged(position);
                break;
            default:
                // A non-null first means a whole group was removed; otherwise second holds the
                // single removed rule.
                Pair pair = owner.removeItem(position);
                if (pair.first != null) {
                    String groupName = ((ExpandableGroup) pair.first).title;
                    List<ReplaceRule> filtered = owner.filteredItems;
                    Iterator<ReplaceRule> iterator = filtered.iterator();
                    // Iterator.remove drops matches during the scan without a
                    // ConcurrentModificationException.
                    while (iterator.hasNext()) {
                        ReplaceRule rule = iterator.next();
                        if (groupName.equals(rule.group)) {
                            iterator.remove();
                        }
                    }
                    owner.ruleItems.removeAll(((ExpandableGroup) pair.first).items);
                    AppSettings settings = ReplaceManager.settings;
                    // 从全部规则中删除该分组下的规则并保存
                    if (!TextUtils.isEmpty(groupName)) {
                        // Matches are collected first so the global list is not modified while it
                        // is being iterated.
                        ArrayList<ReplaceRule> matched = new ArrayList<>();
                        for (ReplaceRule rule : ReplaceManager.rules) {
                            if (groupName.equals(rule.group)) {
                                matched.add(rule);
                            }
                        }
                        ReplaceManager.rules.removeAll(matched);
                        ReplaceManager.runOnWorker();
                    }
                } else {
                    // Single rule case: removed from both adapter lists and the global list, then
                    // saved.
                    owner.filteredItems.remove(pair.second);
                    owner.ruleItems.remove(pair.second);
                    ReplaceRule rule = (ReplaceRule) pair.second;
                    ReplaceManager.rules.remove(rule);
                    ReplaceManager.runOnWorker();
                }
        }
    }
}
