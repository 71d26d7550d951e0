/*
 * Shows flat lists of replace rules, role rules or voice items as collapsible groups in a
 * RecyclerView, chosen by the kind field (0, 1, otherwise voice items). Items are bucketed by
 * group name into ExpandableGroup objects held in groupData. groupData also keeps one expanded
 * flag per group, and every flat row position is turned into a group index, a child index and a
 * row type through it. Two TreeExpandHandler objects share that state: expander drives expanding
 * and collapsing, and navigator is used to read checked flags and report child changes. Edits such
 * as check, add, remove, move and filter update the group objects first, then the flat source list
 * where needed, then send RecyclerView change notifications; save() writes the result to the store
 * for the current kind.
 */
package app.replace.ui;

import helpers.EditTextHelper;

import dialog.AlertBuilder;

import app.speech.engine.StringDecoder;

import app.tts.handler.DeleteClickListener;

import alert.AlertParams;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.export.AppUtils;
import app.list.ExpandableListPosition;
import app.replace.ReplaceManager;
import app.role.match.RoleRuleManager;
import app.role.match.VoiceCache;
import app.search.filter.ItemSearchFilter;
import app.speaker.ActionClickListener;
import app.tree.TreeExpandHandler;
import app.zalvitra.ui.CheckablePairHolder;
import app.zalvitra.ui.PairDeleteListener;
import holders.BaseViewHolder;
import app.item.ExpandableItem;
import presenter.BasePresenter;
import presenter.ItemActions;
import headers.GroupViewHolder;
import roles.RoleDeleteListener;
import roles.RoleEditor;
import app.search.BundleUtils;
import widget.expandable.ExpandableGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.R;

/**
 * Row type 1 is a child row and type 2 is a group header, as onCreateViewHolder maps them. A child
 * index of -1 from a position lookup means the row is a header. For kinds 0 and 1, ruleItems is
 * the flat source list and roleItems is the list of groups. Kind 2 swaps these two roles, so any
 * code that touches either list must check kind first.
 */
public final class RuleGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemActions, BasePresenter {

    /**
     * Holds the groups in items and a boolean[] in checked with one expanded flag per group, in
     * the same order as the groups. The array has to be resized whenever groups are added or
     * removed.
     */
    public final EditTextHelper groupData;
    /**
     * Shares groupData's state and reports back to this adapter. Used for expand and collapse in
     * moveItem, ensureFirstExpanded and isGroupExpanded.
     */
    public final TreeExpandHandler expander;
    /**
     * Shares the same state object as expander. Used to look up each group's checked flags when
     * binding child rows, and to send the child-row change notice in setItemChecked.
     */
    public final TreeExpandHandler navigator;
    /**
     * Set only when a group holder is created. For kinds 0 and 1, createChildViewHolder and
     * showDeleteDialog read it, so a group header must have been created before either of them
     * runs.
     */
    public Context context;

    /**
     * Assigned in the typed constructors and cast to ItemSearchFilter in filterItems.
     */
    public BundleUtils filter;

    /**
     * Kinds 0 and 1 store the flat source list here, and kind 2 stores groupData's group list.
     */
    public List ruleItems;
    /**
     * Starts as a copy of the flat source list. filterItems overwrites it with the matching items.
     */
    public ArrayList filteredItems;
    /**
     * Kinds 0 and 1 store groupData's group list here, and kind 2 stores the flat source list.
     */
    public List roleItems;
    /**
     * 0 binds ReplaceRule children, 1 binds RoleRule children, and any other value binds VoiceItem
     * children.
     */
    public int kind;

    /**
     * Base constructor that the typed constructors chain to; the byte only picks this overload. It
     * groups the items and starts every group collapsed. Both handlers get the same groupData and
     * this adapter as their notifier, so a change made through either one is seen by the other.
     */
    public RuleGroupAdapter(List ruleItems, byte unused) {
        // Groups appear in the order in which their names first occur in ruleItems.
        ArrayList<ExpandableGroup> exerciseItemGroups = groupByGroup(ruleItems);
        this.groupData = new EditTextHelper(23, false);
        this.groupData.items = exerciseItemGroups;
        this.groupData.checked = new boolean[exerciseItemGroups.size()];
        // Sets every group's expanded flag to false.
        for (int i = 0; i < exerciseItemGroups.size(); i++) {
            ((boolean[]) this.groupData.checked)[i] = false;
        }
        TreeExpandHandler groupRecyclerAdapter = new TreeExpandHandler();
        groupRecyclerAdapter.state = this.groupData;
        groupRecyclerAdapter.notifier = this;
        this.expander = groupRecyclerAdapter;
        TreeExpandHandler groupRecyclerAdapter2 = new TreeExpandHandler();
        groupRecyclerAdapter2.state = this.groupData;
        groupRecyclerAdapter2.notifier = this;
        ArrayList selectedPositions = new ArrayList();
        for (int groupIndex = 0; groupIndex < ((List) groupRecyclerAdapter2.state.items).size(); groupIndex++) {
            List multiLayerObjectList = (List) groupRecyclerAdapter2.state.items;
            if (multiLayerObjectList.get(groupIndex) instanceof ExpandableGroup) {
                ExpandableGroup group = (ExpandableGroup) multiLayerObjectList.get(groupIndex);
                for (int j = 0; j < group.itemCount(); j++) {
                    if (group.isChecked(j)) {
                        long position = ExpandableListView.getPackedPositionForChild(groupIndex, j);
                        ExpandableListPosition fixedPosition;
                        if (position == 4294967295L) {
                            ArrayList pool = ExpandableListPosition.sPool;
                            fixedPosition = null;
                        } else {
                            fixedPosition = ExpandableListPosition.obtain();
                            fixedPosition.groupPos = ExpandableListView.getPackedPositionGroup(position);
                            if (ExpandableListView.getPackedPositionType(position) == 1) {
                                fixedPosition.type = 1;
                                fixedPosition.childPos = ExpandableListView.getPackedPositionChild(position);
                            } else {
                                fixedPosition.type = 2;
                            }
                        }
                        int groupPos = fixedPosition.groupPos;
                        int childPos = fixedPosition.childPos;
                        int flat = 0;
                        for (int p = 0; p < groupPos; p++) {
                            flat += groupRecyclerAdapter2.state.getGroupFlatSize(p);
                        }
                        selectedPositions.add(Integer.valueOf((flat + childPos) + 1));
                    }
                }
            }
        }
        // The checked positions gathered above are not stored anywhere; only the handler is kept.
        this.navigator = groupRecyclerAdapter2;
    }

    /**
     * Buckets items by getGroup() into a LinkedHashMap, so groups keep the order in which each
     * name first appears and items keep their input order inside a group. For example, items with
     * groups A, B, A give [A: items 1 and 3, B: item 2]. An empty list gives an empty result, and
     * a null group name becomes its own bucket, because LinkedHashMap accepts a null key.
     */
    public static ArrayList groupByGroup(List tagItems) {
        Map<String, List<ExpandableItem>> strListMap = new LinkedHashMap<>();
        Iterator tagItemIterator = tagItems.iterator();
        while (true) {
            if (!tagItemIterator.hasNext()) {
                break;
            }
            ExpandableItem item = (ExpandableItem) tagItemIterator.next();
            String groupName = item.getGroup();
            List groupList = strListMap.get(groupName);
            // The first time a name is seen, this creates its bucket. Later items with that name
            // are added to the same list.
            if (groupList == null) {
                List newList = new ArrayList();
                strListMap.put(groupName, newList);
                groupList = newList;
            }
            groupList.add(item);
        }
        ArrayList exerciseItemGroups = new ArrayList();
        Iterator mapIterator = strListMap.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, List<ExpandableItem>> entry = (Map.Entry<String, List<ExpandableItem>>) mapIterator.next();
            String groupName = entry.getKey();
            List<ExpandableItem> exerciseItems = entry.getValue();
            ExpandableGroup group = new ExpandableGroup(groupName, exerciseItems);
            exerciseItemGroups.add(group);
        }
        return exerciseItemGroups;
    }

    /**
     * Appends the items to the group and keeps checkedStates in step by adding each item's
     * isActivate() flag at the matching index. activeCount goes up once for every active item, so
     * it stays equal to the number of TRUE entries only if that was true before the call.
     */
    public static void fillGroup(ExpandableGroup tagItemGroup, List tagItems) {
        tagItemGroup.items.addAll(tagItems);
        Iterator it = tagItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ExpandableItem item = (ExpandableItem) it.next();
            boolean isActive = item.isActivate();
            tagItemGroup.checkedStates.add(Boolean.valueOf(isActive));
            if (isActive) {
                tagItemGroup.activeCount++;
            }
        }
    }

    /**
     * Fills a recycled child holder for the current kind. Each checkable widget has its change
     * listener removed before setChecked, so no leftover listener reacts to the change the code
     * makes itself; only a click listener is then attached. The trailing integer passed to each
     * listener picks which action that listener runs.
     */
    public final void bindChildView(BaseViewHolder childViewHolder, ExpandableGroup group, int childPos) {
        switch (this.kind) {
            case 0: {
                ItemViewHolder ruleViewHolder = (ItemViewHolder) childViewHolder;
                ReplaceRule replaceRule = (ReplaceRule) group.items.get(childPos);
                ruleViewHolder.titleView.setText(replaceRule.name);
                // This is the same-package ActionClickListener, not the imported app.speaker one
                // used for the check widgets.
                app.replace.ui.ActionClickListener action = new app.replace.ui.ActionClickListener(this, replaceRule, group, ruleViewHolder, 0);
                ruleViewHolder.editButton.setOnClickListener(action);
                RadioButton radioButton = ruleViewHolder.radioButton;
                radioButton.setOnCheckedChangeListener(null);
                radioButton.setOnClickListener(null);
                radioButton.setChecked(replaceRule.activate);
                radioButton.setOnClickListener(new ActionClickListener(this, replaceRule, ruleViewHolder, 3));
                DeleteClickListener deleteListener = new DeleteClickListener(this, 4, ruleViewHolder);
                ruleViewHolder.deleteButton.setOnClickListener(deleteListener);
                return;
            }
            case 1: {
                RoleEditor itemViewHolder = (RoleEditor) childViewHolder;
                RoleRule roleRule = (RoleRule) group.items.get(childPos);
                itemViewHolder.titleView.setText(roleRule.name);
                itemViewHolder.subtitleView.setText(roleRule.speakerName);
                app.replace.ui.ActionClickListener action = new app.replace.ui.ActionClickListener(this, roleRule, group, itemViewHolder, 2);
                itemViewHolder.editButton.setOnClickListener(action);
                CheckBox checkBox = itemViewHolder.checkBox;
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(roleRule.activate);
                checkBox.setOnClickListener(new ActionClickListener(this, roleRule, itemViewHolder, 6));
                return;
            }
            default: {
                // For voice items, the title shows the group and the subtitle shows the name, the
                // reverse of the role layout.
                CheckablePairHolder voiceItemViewHolder = (CheckablePairHolder) childViewHolder;
                VoiceItem item = (VoiceItem) group.items.get(childPos);
                voiceItemViewHolder.subtitleView.setText(item.name);
                voiceItemViewHolder.titleView.setText(item.group);
                app.replace.ui.ActionClickListener action = new app.replace.ui.ActionClickListener(this, item, group, voiceItemViewHolder, 4);
                voiceItemViewHolder.actionButton.setOnClickListener(action);
                CheckBox checkBox = voiceItemViewHolder.checkBox;
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(item.activate);
                checkBox.setOnClickListener(new ActionClickListener(this, voiceItemViewHolder, item, 9));
                return;
            }
        }
    }

    /**
     * Binds a header with a formatted summary built from the title, the active count and the item
     * count. The header checkbox is ticked as soon as at least one child is active, not only when
     * all are. The integer passed to each listener picks its action. Kind 2 gets no listener on
     * the action button, which createGroupViewHolder also hides.
     */
    public final void bindGroupView(GroupViewHolder groupViewHolder, ExpandableGroup group) {
        switch (this.kind) {
            case 0:
                String text = String.format(Locale.getDefault(), StringDecoder.decode("", ""), new Object[]{group.title, Integer.valueOf(group.activeCount), Integer.valueOf(group.itemCount())});
                groupViewHolder.summaryView.setText(text);
                // Set true whenever activeCount is not zero; for example, 1 active out of 5 still
                // shows the box ticked.
                boolean allChecked = false;
                if (group.activeCount != 0) {
                    allChecked = true;
                }
                CheckBox checkBox = groupViewHolder.checkBox;
                checkBox.setChecked(allChecked);
                checkBox.setOnClickListener(new ActionClickListener(this, groupViewHolder, group, 2));
                groupViewHolder.actionButton.setOnClickListener(new DeleteClickListener(this, 3, group));
                return;
            case 1:
                String text2 = String.format(Locale.getDefault(), StringDecoder.decode("", ""), new Object[]{group.title, Integer.valueOf(group.activeCount), Integer.valueOf(group.itemCount())});
                groupViewHolder.summaryView.setText(text2);
                boolean allChecked2 = false;
                if (group.activeCount != 0) {
                    allChecked2 = true;
                }
                CheckBox checkBox2 = groupViewHolder.checkBox;
                checkBox2.setChecked(allChecked2);
                checkBox2.setOnClickListener(new ActionClickListener(this, groupViewHolder, group, 5));
                groupViewHolder.actionButton.setOnClickListener(new DeleteClickListener(this, 7, group));
                return;
            default:
                String text3 = String.format(Locale.getDefault(), StringDecoder.decode("", ""), new Object[]{group.title, Integer.valueOf(group.activeCount), Integer.valueOf(group.itemCount())});
                groupViewHolder.summaryView.setText(text3);
                boolean allChecked3 = false;
                if (group.activeCount != 0) {
                    allChecked3 = true;
                }
                CheckBox checkBox3 = groupViewHolder.checkBox;
                checkBox3.setChecked(allChecked3);
                checkBox3.setOnClickListener(new ActionClickListener(this, groupViewHolder, group, 10));
                return;
        }
    }

    /**
     * Turns a child row's flat position into group and child indexes and updates that group's
     * checkedStates and activeCount. Checking an index beyond the end of checkedStates pads the
     * list with TRUE up to that index, counting each padded entry as active. For example, with
     * size 2 and childPos 4, entries 2, 3 and 4 are added and activeCount rises by 3. Unchecking
     * an entry that is already FALSE, or checking one that is already TRUE, leaves the count
     * unchanged.
     */
    public final void setItemChecked(int flatPosition, boolean checked) {
        ExpandableListPosition pos = this.groupData.getPosition(flatPosition);
        int groupPos = pos.groupPos;
        TreeExpandHandler nav = this.navigator;
        ExpandableGroup group = (ExpandableGroup) ((List) nav.state.items).get(groupPos);
        int childPos = pos.childPos;
        if (checked) {
            if (childPos >= group.checkedStates.size()) {
                for (int size = group.checkedStates.size(); size <= childPos; size++) {
                    group.checkedStates.add(Boolean.TRUE);
                    group.activeCount++;
                }
            } else if (!((Boolean) group.checkedStates.get(childPos)).booleanValue()) {
                group.checkedStates.set(childPos, Boolean.TRUE);
                group.activeCount++;
            }
        } else if (((Boolean) group.checkedStates.get(childPos)).booleanValue()) {
            group.checkedStates.set(childPos, Boolean.FALSE);
            group.activeCount--;
        }
        RuleGroupAdapter notifier = nav.notifier;
        if (notifier != null) {
            EditTextHelper state = nav.state;
            // Reports the changed child row through the navigator's notifier, which is this
            // adapter.
            int childFlatPosition = state.getFlatPosition(pos) + 1 + pos.childPos;
            notifier.notifyItemRangeChanged(childFlatPosition, 1, null);
        }
        ((ExpandableGroup) ((List) this.groupData.items).get(groupPos)).itemCount();
        // Refreshes the group header so its summary and checkbox pick up the new count. Child c of
        // a header at row h sits at h+1+c, so the header is flatPosition - childPos - 1; for
        // example, flat 5 and child 2 give header row 2.
        notifyItemChanged(flatPosition - pos.childPos - 1);
    }

    /**
     * Inflates the child layout for the current kind and wires its views into the matching holder
     * type. bindChildView casts to the same holder type, so the two switch statements must stay in
     * step.
     */
    public final BaseViewHolder createChildViewHolder(ViewGroup recyclerView) {
        switch (this.kind) {
            case 0:
                View createChildViewHolder = LayoutInflater.from(this.context).inflate(R.layout.item_rule, recyclerView, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(createChildViewHolder);
                itemViewHolder.radioButton = (RadioButton) createChildViewHolder.findViewById(R.id.rule_radio);
                itemViewHolder.titleView = (TextView) createChildViewHolder.findViewById(R.id.rule_title);
                itemViewHolder.editButton = (ImageButton) createChildViewHolder.findViewById(R.id.rule_edit);
                itemViewHolder.deleteButton = (ImageButton) createChildViewHolder.findViewById(R.id.rule_delete);
                return itemViewHolder;
            case 1:
                View createChildViewHolder2 = LayoutInflater.from(this.context).inflate(R.layout.item_role, recyclerView, false);
                RoleEditor itemViewHolder2 = new RoleEditor(createChildViewHolder2);
                itemViewHolder2.checkBox = (CheckBox) createChildViewHolder2.findViewById(R.id.role_check);
                itemViewHolder2.titleView = (TextView) createChildViewHolder2.findViewById(R.id.role_title);
                itemViewHolder2.subtitleView = (TextView) createChildViewHolder2.findViewById(R.id.role_subtitle);
                itemViewHolder2.editButton = (ImageButton) createChildViewHolder2.findViewById(R.id.role_edit);
                return itemViewHolder2;
            default:
                View createChildViewHolder3 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_pair_check, recyclerView, false);
                CheckablePairHolder itemViewHolder3 = new CheckablePairHolder(createChildViewHolder3);
                itemViewHolder3.titleView = (TextView) createChildViewHolder3.findViewById(R.id.pair_title);
                itemViewHolder3.subtitleView = (TextView) createChildViewHolder3.findViewById(R.id.pair_subtitle);
                itemViewHolder3.checkBox = (CheckBox) createChildViewHolder3.findViewById(R.id.pair_check);
                itemViewHolder3.actionButton = (ImageButton) createChildViewHolder3.findViewById(R.id.pair_action);
                return itemViewHolder3;
        }
    }

    /**
     * Stores the parent's context for later child creation and dialogs. Every kind uses the same
     * header layout, and kind 2 hides its action button, while the view keeps its space because it
     * is INVISIBLE rather than GONE.
     */
    public final GroupViewHolder createGroupViewHolder(ViewGroup recyclerView) {
        switch (this.kind) {
            case 0:
                this.context = recyclerView.getContext();
                View createGroupViewHolder = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_rule_group, recyclerView, false);
                return new GroupViewHolder(createGroupViewHolder);
            case 1:
                this.context = recyclerView.getContext();
                View createGroupViewHolder2 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_rule_group, recyclerView, false);
                return new GroupViewHolder(createGroupViewHolder2);
            default:
                this.context = recyclerView.getContext();
                View createGroupViewHolder3 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_rule_group, recyclerView, false);
                GroupViewHolder groupViewHolder3 = new GroupViewHolder(createGroupViewHolder3);
                groupViewHolder3.actionButton.setVisibility(View.INVISIBLE);
                return groupViewHolder3;
        }
    }

    /**
     * Removes one item from a group, along with its checked flag when one exists at that index,
     * and lowers activeCount if that flag was TRUE. Nothing happens if the item is not in the
     * group. No row-removal notice is sent here; only the header can be refreshed.
     */
    public final void removeFromGroup(ExpandableGroup targetGroup, ExpandableItem tag) {
        List fromList = targetGroup.items;
        int index = fromList.indexOf(tag);
        if (index != -1) {
            fromList.remove(index);
            if (index >= 0 && index < targetGroup.checkedStates.size()) {
                boolean isActive = ((Boolean) targetGroup.checkedStates.remove(index)).booleanValue();
                if (isActive) {
                    targetGroup.activeCount--;
                }
            }
            int itemCount = targetGroup.itemCount();
            int activeCount = targetGroup.activeCount;
            // Redraws the header only when the active count is 0, 1 or equal to the item count,
            // the points where the header checkbox can change.
            if (activeCount == 0 || activeCount == 1 || activeCount == itemCount) {
                notifyItemChanged(this.groupData.getGroupPosition(targetGroup));
            }
        }
    }

    /**
     * Appends the item to the first group whose title equals groupName and marks it active.
     * Returns false without changing anything when no group has that name, and callers then create
     * the group. groupName must not be null because equals is called on it.
     */
    public final boolean addToGroup(Object item, String groupName) {
        Iterator it = ((List) this.groupData.items).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ExpandableGroup group = (ExpandableGroup) it.next();
            if (groupName.equals(group.title)) {
                group.items.add(item);
                if (isGroupExpanded(group)) {
                    int pos = this.groupData.getGroupPosition(group);
                    // After the add, the header row plus itemCount gives the new last child's row;
                    // for example, a header at 3 with 3 children puts the new child at 6.
                    notifyItemInserted(pos + group.itemCount());
                }
                // New items always start checked, so activeCount goes up with them.
                group.checkedStates.add(Boolean.TRUE);
                group.activeCount++;
                int itemCount = group.itemCount();
                int activeCount = group.activeCount;
                if (activeCount == 0 || activeCount == 1 || activeCount == itemCount) {
                    notifyItemChanged(this.groupData.getGroupPosition(group));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a drag between two rows. When both rows are headers, any expanded group is collapsed
     * first, so each group is a single row when notifyItemMoved reports one moved row. The two
     * groups are then swapped and the flat source list is reordered to match. When both rows are
     * children of the same group, the children are swapped in the group and in the flat list. A
     * header dragged onto a child, or a child dragged into another group, is ignored.
     */
    public final void moveItem(int fromPosition, int toPosition) {
        EditTextHelper state = this.groupData;
        ExpandableListPosition fromGroupPosition = state.getPosition(fromPosition);
        ExpandableListPosition toGroupPosition = state.getPosition(toPosition);
        int toChildPos = toGroupPosition.childPos;
        RuleGroupAdapter observable = this;
        if (toChildPos == -1 && fromGroupPosition.childPos == -1) {
            ExpandableGroup ffg = (ExpandableGroup) ((List) state.items).get(fromGroupPosition.groupPos);
            ExpandableGroup tfg = (ExpandableGroup) ((List) state.items).get(toGroupPosition.groupPos);
            if (isGroupExpanded(ffg)) {
                TreeExpandHandler gra = this.expander;
                EditTextHelper expandState = gra.state;
                ExpandableListPosition groupPosition = expandState.getPosition(expandState.getGroupPosition(ffg));
                if (((boolean[]) expandState.checked)[groupPosition.groupPos]) {
                    gra.collapse(groupPosition);
                }
            }
            if (isGroupExpanded(tfg)) {
                TreeExpandHandler gra = this.expander;
                EditTextHelper expandState = gra.state;
                ExpandableListPosition groupPosition = expandState.getPosition(expandState.getGroupPosition(tfg));
                if (((boolean[]) expandState.checked)[groupPosition.groupPos]) {
                    gra.collapse(groupPosition);
                }
            }
            // Only the two groups trade places; any groups between them keep their positions.
            Collections.swap((List) state.items, fromGroupPosition.groupPos, toGroupPosition.groupPos);
            observable.notifyItemMoved(state.getGroupPosition(ffg), state.getGroupPosition(tfg));
            renameGroup(ffg.title, tfg.title);
        } else if (toChildPos != -1 && fromGroupPosition.childPos != -1) {
            int ffp = fromGroupPosition.groupPos;
            if (ffp == toGroupPosition.groupPos) {
                List list = ((ExpandableGroup) ((List) state.items).get(ffp)).items;
                Collections.swap(list, fromGroupPosition.childPos, toGroupPosition.childPos);
                observable.notifyItemMoved(fromPosition, toPosition);
                // The two items have already traded places in the group list, but swapInList finds
                // them by indexOf in the flat list, so the order of its arguments does not matter.
                swapInList(list.get(fromGroupPosition.childPos), list.get(toGroupPosition.childPos));
            }
        }
    }

    /**
     * Removes the row at a flat position and returns a Pair of (removed group, null) for a header
     * or (null, removed child) for a child. A header removes the whole group and its rows. A child
     * is first unchecked through setItemChecked, so activeCount and the header are updated before
     * its flag and item are removed.
     */
    public final Pair removeItem(int flatPosition) {
        ExpandableGroup removedGroup = null;
        ExpandableListPosition pos = this.groupData.getPosition(flatPosition);
        int childPos = pos.childPos;
        Object removedInList = null;
        if (childPos == -1) {
            // The row count is taken before removal, so an expanded group reports its header plus
            // its children as removed.
            int count = this.groupData.getGroupFlatSize(pos.groupPos);
            boolean[] expanded = (boolean[]) this.groupData.checked;
            // Shifts the expanded flags after the removed group left by one and drops the last
            // slot. This keeps the flags lined up with the group list; for example, [a,b,c,d]
            // minus index 1 becomes [a,c,d].
            System.arraycopy(expanded, pos.groupPos + 1, expanded, pos.groupPos, expanded.length - pos.groupPos - 1);
            this.groupData.checked = Arrays.copyOf(expanded, expanded.length - 1);
            ExpandableGroup tfg = (ExpandableGroup) ((List) this.groupData.items).remove(pos.groupPos);
            removedGroup = tfg;
            notifyItemRangeRemoved(flatPosition, count);
        } else {
            setItemChecked(flatPosition, false);
            ExpandableGroup tfg2 = (ExpandableGroup) ((List) this.groupData.items).get(pos.groupPos);
            tfg2.checkedStates.remove(pos.childPos);
            Object removedInGroup = tfg2.items.remove(pos.childPos);
            removedInList = removedInGroup;
            notifyItemRemoved(flatPosition);
        }
        return new Pair(removedGroup, removedInList);
    }

    /**
     * Swaps two items inside whichever field holds the flat source list for this kind. Both items
     * must be present; indexOf returning -1 makes Collections.swap throw.
     */
    public final void swapInList(Object left, Object right) {
        switch (this.kind) {
            case 0:
            case 1:
                Collections.swap(this.ruleItems, this.ruleItems.indexOf(left), this.ruleItems.indexOf(right));
                return;
            default:
                Collections.swap(this.roleItems, this.roleItems.indexOf(left), this.roleItems.indexOf(right));
                return;
        }
    }

    /**
     * Passes the two group names and the flat source list for this kind to
     * AppUtils.reorderByGroup, so the flat list follows the group order after a header swap.
     */
    public final void renameGroup(String str, String str2) {
        switch (this.kind) {
            case 0:
            case 1:
                AppUtils.reorderByGroup(str, str2, this.ruleItems);
                return;
            default:
                AppUtils.reorderByGroup(str, str2, this.roleItems);
                return;
        }
    }

    /**
     * Sets every checked flag of a group to one value and sets activeCount to match: all entries
     * when checking, 0 when unchecking. An expanded group redraws its header and all its child
     * rows, which is itemCount + 1 rows starting at the header. A collapsed group redraws only the
     * header.
     */
    public final void setGroupChecked(ExpandableGroup tagItemGroup, boolean checked) {
        if (checked) {
            tagItemGroup.activeCount = tagItemGroup.checkedStates.size();
        } else {
            tagItemGroup.activeCount = 0;
        }
        if (tagItemGroup.checkedStates != null) {
            Collections.fill(tagItemGroup.checkedStates, checked);
        }
        boolean isExpanded = isGroupExpanded(tagItemGroup);
        EditTextHelper groupedData = this.groupData;
        if (isExpanded) {
            int pos = groupedData.getGroupPosition(tagItemGroup);
            int itemCount = tagItemGroup.itemCount() + 1;
            notifyItemRangeChanged(pos, itemCount, null);
            return;
        }
        notifyItemChanged(groupedData.getGroupPosition(tagItemGroup));
    }

    /**
     * Saves edits for the current kind. Kind 0 hands the flat rule list to ReplaceManager and runs
     * its worker. Kind 1 calls RoleRuleManager.saveAsync, which reads no data from this adapter
     * here. Other kinds rebuild a group-name-to-items map from the flat list, in first-seen order,
     * then store it in VoiceCache, persist it and notify listeners.
     */
    @Override
    public void save() {
        switch (this.kind) {
            case 0:
                ReplaceManager.rules = this.ruleItems;
                ReplaceManager.runOnWorker();
                return;
            case 1:
                RoleRuleManager.saveAsync();
                return;
            default:
                LinkedHashMap hashMap = new LinkedHashMap<>();
                for (ExpandableItem item : (List<ExpandableItem>) this.roleItems) {
                    String groupName = item.getGroup();
                    List list = (List) hashMap.get(groupName);
                    if (list == null) {
                        list = new ArrayList<>();
                        hashMap.put(groupName, list);
                    }
                    list.add(item);
                }
                VoiceCache.groupItems = hashMap;
                VoiceCache.persistAll();
                VoiceCache.notifyChanged();
                return;
        }
    }

    /**
     * Builds a delete confirmation dialog for the row at a flat position. The message names the
     * group title for a header or the item name for a child. Cancel and confirm each get a
     * listener for the same position, marked 0 and 1 respectively. Kinds 0 and 2 make the dialog
     * non-cancelable. Needs context, which is set only once a group holder exists.
     */
    @Override
    public void showDeleteDialog(int position) {
        EditTextHelper state = this.groupData;
        switch (this.kind) {
            case 0:
                ExpandableListPosition position2 = state.getPosition(position);
                String titleText = position2.childPos == -1 ? ((ExpandableGroup) ((List) state.items).get(position2.groupPos)).title : ((ReplaceRule) ((ExpandableGroup) ((List) state.items).get(position2.groupPos)).items.get(position2.childPos)).name;
                AlertBuilder builder = new AlertBuilder(this.context, R.style.AlertDialogTheme);
                String title = this.context.getString(R.string.delete_title);
                AlertParams params = builder.params;
                params.title = title;
                params.cancelable = false;
                params.message = this.context.getString(R.string.delete_item_format, titleText);
                builder.setNegativeButton(this.context.getString(R.string.cancel), new RuleDeleteListener(this, position, 0));
                builder.setPositiveButton(this.context.getString(R.string.confirm), new RuleDeleteListener(this, position, 1));
                builder.show();
                return;
            case 1:
                ExpandableListPosition position4 = state.getPosition(position);
                String titleText3 = position4.childPos == -1 ? ((ExpandableGroup) ((List) state.items).get(position4.groupPos)).title : ((RoleRule) ((ExpandableGroup) ((List) state.items).get(position4.groupPos)).items.get(position4.childPos)).name;
                AlertBuilder builder3 = new AlertBuilder(this.context, R.style.AlertDialogTheme);
                String title3 = this.context.getString(R.string.delete_title);
                AlertParams params3 = builder3.params;
                params3.title = title3;
                params3.message = this.context.getString(R.string.delete_item_format, titleText3);
                builder3.setNegativeButton(this.context.getString(R.string.cancel), new RoleDeleteListener(this, position, 0));
                builder3.setPositiveButton(this.context.getString(R.string.confirm), new RoleDeleteListener(this, position, 1));
                builder3.show();
                return;
            default:
                ExpandableListPosition position3 = state.getPosition(position);
                String titleText2 = position3.childPos == -1 ? ((ExpandableGroup) ((List) state.items).get(position3.groupPos)).title : ((VoiceItem) ((ExpandableGroup) ((List) state.items).get(position3.groupPos)).items.get(position3.childPos)).name;
                AlertBuilder builder2 = new AlertBuilder(this.context, R.style.AlertDialogTheme);
                String title2 = this.context.getString(R.string.delete_title);
                AlertParams params2 = builder2.params;
                params2.title = title2;
                params2.cancelable = false;
                params2.message = this.context.getString(R.string.delete_item_format, titleText2);
                builder2.setNegativeButton(this.context.getString(R.string.cancel), new PairDeleteListener(this, position, 0));
                builder2.setPositiveButton(this.context.getString(R.string.confirm), new PairDeleteListener(this, position, 1));
                builder2.show();
                return;
        }
    }

    /**
     * All kinds delegate to moveItem.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        switch (this.kind) {
            case 0:
            case 1:
                moveItem(fromPosition, toPosition);
                return;
            default:
                moveItem(fromPosition, toPosition);
                return;
        }
    }

    /**
     * Returns the same list for every kind; it holds the last filter result, or a full copy of the
     * source before any filtering.
     */
    @Override
    public ArrayList getFilteredItems() {
        switch (this.kind) {
            case 0:
            case 1:
                return this.filteredItems;
            default:
                return this.filteredItems;
        }
    }

    /**
     * Sums each group's flat size from groupData, so collapsing or expanding changes the total
     * without touching the groups list.
     */
    @Override
    public final int getItemCount() {
        int total = 0;
        for (int i = 0; i < ((List) this.groupData.items).size(); i++) {
            total += this.groupData.getGroupFlatSize(i);
        }
        return total;
    }

    /**
     * Returns 1 for a child row or 2 for a header, the values onCreateViewHolder accepts.
     */
    @Override
    public int getItemViewType(int position) {
        return this.groupData.getPosition(position).type;
    }

    /**
     * Filters the flat source list into filteredItems, then regroups the matches into the shared
     * group list in place, so groupData sees the new groups. The work is skipped when the keyword
     * is empty and no filter is in effect, because filteredItems is then the same size as the
     * source. moduleFrom is not used.
     */
    @Override
    public void filterItems(String moduleFrom, String keyword) {
        switch (this.kind) {
            case 0:
                if (!TextUtils.isEmpty(keyword) || this.filteredItems.size() != this.ruleItems.size()) {
                    ((ItemSearchFilter) this.filter).filter(keyword, this.ruleItems, this.filteredItems, null);
                    this.roleItems.clear();
                    this.roleItems.addAll(groupByGroup(this.filteredItems));
                    notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                if (!TextUtils.isEmpty(keyword) || this.filteredItems.size() != this.ruleItems.size()) {
                    ((ItemSearchFilter) this.filter).filter(keyword, this.ruleItems, this.filteredItems, null);
                    this.roleItems.clear();
                    this.roleItems.addAll(groupByGroup(this.filteredItems));
                    notifyDataSetChanged();
                    return;
                }
                return;
            default:
                if (!TextUtils.isEmpty(keyword) || this.filteredItems.size() != this.roleItems.size()) {
                    ((ItemSearchFilter) this.filter).filter(keyword, this.roleItems, this.filteredItems, null);
                    this.ruleItems.clear();
                    this.ruleItems.addAll(groupByGroup(this.filteredItems));
                    notifyDataSetChanged();
                    return;
                }
                return;
        }
    }

    /**
     * Binds a child row with its checked flag, looked up through navigator's groups, before the
     * kind-specific fields. Binds a header and starts an arrow rotation that shows whether the
     * group is open.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BaseViewHolder childHolder;
        Animation ra;
        EditTextHelper groupedData = this.groupData;
        ExpandableListPosition pos = groupedData.getPosition(i);

        ExpandableGroup group = (ExpandableGroup) ((List) groupedData.items).get(pos.groupPos);
        switch (pos.type) {
            case 1:
                childHolder = (BaseViewHolder) holder;
                int childPos = pos.childPos;
                ExpandableListPosition fp2 = this.groupData.getPosition(i);
                ExpandableGroup tfg = (ExpandableGroup) ((List) this.navigator.state.items).get(fp2.groupPos);
                int checkedChild = fp2.childPos;
                boolean checked = tfg.isChecked(checkedChild);

                // Fetches the holder's checkable widget and stores it before setting its state.
                childHolder.checkable = childHolder.getCheckable();
                childHolder.checkable.setChecked(checked);
                bindChildView(childHolder, group, childPos);
                return;

            case 2:
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                bindGroupView(groupHolder, group);
                if (isGroupExpanded(group)) {
                    // Pivot type 1 with 0.5 is Animation.RELATIVE_TO_SELF at the centre, so the
                    // arrow turns in place. fillAfter keeps the final angle: 90 degrees over 300
                    // ms when expanded, back to 0 over 200 ms when collapsed.
                    ra = new RotateAnimation(0.0f, 90.0f, 1, 0.5f, 1, 0.5f);
                    ra.setDuration(300L);
                    ra.setFillAfter(true);
                    groupHolder.arrowView.setAnimation(ra);
                } else {
                    ra = new RotateAnimation(90.0f, 0.0f, 1, 0.5f, 1, 0.5f);
                    ra.setDuration(200L);
                    ra.setFillAfter(true);
                    groupHolder.arrowView.setAnimation(ra);
                }
        }
    }

    /**
     * Creates a child or header holder and gives it a back reference to this adapter. Any view
     * type other than 1 or 2 is rejected with an exception.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                BaseViewHolder childViewHolder = createChildViewHolder(parent);
                holder = childViewHolder;
                childViewHolder.adapter = this;
                break;
            case 2:
                GroupViewHolder groupViewHolder = createGroupViewHolder(parent);
                holder = groupViewHolder;
                groupViewHolder.adapter = this;
                break;
            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
        return holder;
    }

    /**
     * Expands the group at flat row 0, which is always the first header, unless it is already
     * open. Does nothing when there are no groups.
     */
    public final void ensureFirstExpanded() {
        if (!((List) this.groupData.items).isEmpty()) {
            TreeExpandHandler gra = this.expander;
            EditTextHelper state = gra.state;
            ExpandableListPosition pos = state.getPosition(0);
            if (!((boolean[]) state.checked)[pos.groupPos]) {
                gra.expand(pos);
            }
        }
    }

    /**
     * Reads the expanded flag at the group's index in the shared group list. The group must be in
     * that list, because indexOf returning -1 makes the array access throw.
     */
    public final boolean isGroupExpanded(ExpandableGroup group) {
        EditTextHelper state = this.expander.state;
        int index = ((List) state.items).indexOf(group);
        return ((boolean[]) state.checked)[index];
    }

    /**
     * Adds a rule to its existing group, or appends a new single-item group. Before the insert is
     * reported, the expanded flags are grown to the new group count. The new group starts
     * collapsed, so its header is the last row, getItemCount() - 1. Uses roleItems, which holds
     * the group list for kinds 0 and 1.
     */
    public void addRule(ReplaceRule rule) {
        boolean added = addToGroup(rule, rule.group);
        if (!added) {
            ArrayList items = new ArrayList();
            items.add(rule);
            ExpandableGroup newGroup = new ExpandableGroup(rule.group, items);
            this.roleItems.add(newGroup);
            growExpanded();
            int pos = getItemCount() - 1;
            notifyItemInserted(pos);
        }
    }

    /**
     * Same flow as addRule for role rules, again appending new groups to roleItems, the group list
     * for kind 1.
     */
    public void addRole(RoleRule role) {
        boolean added = addToGroup(role, role.group);
        if (!added) {
            ArrayList items = new ArrayList();
            items.add(role);
            ExpandableGroup newGroup = new ExpandableGroup(role.group, items);
            this.roleItems.add(newGroup);
            growExpanded();
            int pos = getItemCount() - 1;
            notifyItemInserted(pos);
        }
    }

    /**
     * Same flow for voice items, but new groups go into ruleItems, which holds the group list for
     * kind 2.
     */
    public void addVoice(VoiceItem itemTag) {
        boolean added = addToGroup(itemTag, itemTag.group);
        if (!added) {
            ArrayList items = new ArrayList();
            items.add(itemTag);
            ExpandableGroup newGroup = new ExpandableGroup(itemTag.group, items);
            this.ruleItems.add(newGroup);
            growExpanded();
            int pos = getItemCount() - 1;
            notifyItemInserted(pos);
        }
    }

    // A group added after the adapter was made starts collapsed
    public final void growExpanded() {
        // Arrays.copyOf keeps the existing flags and pads with false up to the current group
        // count, so this must run after the group has been appended.
        this.groupData.checked = Arrays.copyOf((boolean[]) this.groupData.checked, ((List) this.groupData.items).size());
    }

    /**
     * Constructor for kinds 0 and 1. Kind 1 uses ItemSearchFilter(2) and every other value uses
     * ItemSearchFilter(1). The given list becomes the flat source and roleItems points at
     * groupData's group list, so filtering and adding change the groups that are shown.
     */
    public RuleGroupAdapter(List ruleItems, int kind) {
        this(ruleItems, (byte) 0);
        this.kind = kind;
        switch (kind) {
            default:
                this.filter = new ItemSearchFilter(1);
                this.ruleItems = ruleItems;
                this.filteredItems = new ArrayList(ruleItems);
                this.roleItems = (List) this.groupData.items;
                break;
            case 1:
                this.filter = new ItemSearchFilter(2);
                this.ruleItems = ruleItems;
                this.filteredItems = new ArrayList(ruleItems);
                this.roleItems = (List) this.groupData.items;
                break;
        }
    }

    /**
     * Constructor for voice items, which fixes kind at 2. The given list becomes the flat source
     * in roleItems, and ruleItems points at groupData's group list, the reverse of the other
     * constructor.
     */
    public RuleGroupAdapter(ArrayList roleItems) {
        this(roleItems, (byte) 0);
        this.kind = 2;
        this.filter = new ItemSearchFilter(4);
        this.roleItems = roleItems;
        this.filteredItems = new ArrayList(roleItems);
        this.ruleItems = (List) this.groupData.items;
    }
}
