/*
 * Renames a rule group from dialog input, for replace rules under action 0 and role rules
 * otherwise. The new name is written into every rule of the group. If another group already has
 * that title, the rules are merged into it and the source group is emptied. If not, the group is
 * retitled in place. Both paths then persist through the matching manager.
 */
package app.replace.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import widget.expandable.ExpandableGroup;

import java.util.Iterator;
import java.util.List;

import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;

import app.replace.ReplaceManager;

import app.role.match.RoleRuleManager;

import widgets.PaddedEditText;

public final class RenameGroupListener implements DialogInterface.OnClickListener {

    public final RuleGroupAdapter owner;
    public final PaddedEditText input;
    public final ExpandableGroup group;
    /**
     * Title before editing; input equal to it makes the click a no-op.
     */
    public final String original;
    public final int action;

    public RenameGroupListener(RuleGroupAdapter adapter, PaddedEditText et, String fallback, ExpandableGroup g, int which) {
        action = which;
        owner = adapter;
        input = et;
        original = fallback;
        group = g;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                owner.getClass();
                String g = input.getText().toString();
                // Empty input is ignored and nothing changes.
                if (!TextUtils.isEmpty(g)) {
                    // 未修改时无需处理
                    if (original.equals(g)) return;
                    List items = group.items;
                    // A group with no items keeps its old title and nothing is saved.
                    if (group.itemCount() > 0) {
                        // 修改当前分组下所有规则的分组名称
                        for (Object item : items)
                            ((ReplaceRule) item).group = g;
                        // 同步分组名称
                        List<ExpandableGroup> filtered = (List<ExpandableGroup>) owner.groupData.items;
                        Iterator<ExpandableGroup> iterator = filtered.iterator();
                        // Stays 0 when no existing group has the new title and becomes -1 once a
                        // merge has happened.
                        int index = 0;
                        // 是否已存在
                        while (iterator.hasNext()) {
                            ExpandableGroup next = iterator.next();
                            // Merge case. Renaming A to B while B exists copies A's rules into B,
                            // then leaves A empty with no checked states and a zero active count,
                            // and the whole list is refreshed.
                            if (g.equals(next.title)) {
                                RuleGroupAdapter.fillGroup(next, items);
                                // Must come after fillGroup, because items is the same list
                                // fillGroup reads from.
                                items.clear();
                                group.checkedStates.clear();
                                group.activeCount = 0;
                                owner.notifyDataSetChanged();
                                index = -1;
                                break;
                            } else {
                                continue;
                            }
                        }
                        // With no match, only this group's row is refreshed. Persistence below
                        // runs on either path.
                        if (index >= 0) {
                            group.title = g;
                            owner.notifyItemChanged(owner.groupData.indexOf(group));
                        }
                        // 同步本地数据
                        ReplaceManager.runOnWorker();
                    }
                }
                break;
            // Same steps as case 0 for RoleRule items, saved through RoleRuleManager.
            default:
                owner.getClass();
                String name = input.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    // 未修改时无需处理
                    if (original.equals(name)) return;
                    List items = group.items;
                    if (group.itemCount() > 0) {
                        // 修改当前分组下所有规则的分组名称
                        for (Object item : items)
                            ((RoleRule) item).group = name;
                        // 同步分组名称
                        List<ExpandableGroup> filtered = (List<ExpandableGroup>) owner.groupData.items;
                        Iterator<ExpandableGroup> iterator = filtered.iterator();
                        int index = 0;
                        // 是否已存在
                        while (iterator.hasNext()) {
                            ExpandableGroup next = iterator.next();
                            if (name.equals(next.title)) {
                                RuleGroupAdapter.fillGroup(next, items);
                                items.clear();
                                group.checkedStates.clear();
                                group.activeCount = 0;
                                owner.notifyDataSetChanged();
                                index = -1;
                                break;
                            } else {
                                continue;
                            }
                        }
                        if (index >= 0) {
                            group.title = name;
                            owner.notifyItemChanged(owner.groupData.indexOf(group));
                        }
                        // 保存/更新全部规则
                        RoleRuleManager.saveAsync();
                    }
                }
        }
    }
}
