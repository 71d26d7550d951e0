/*
 * One click handler serves several screens. The constructor stores three untyped references and an
 * action code, and onClick casts the references according to that code. The codes cover several
 * jobs: sending a speaker task to the shared executor, and expanding a search panel by moving
 * layout guidelines. Others check or uncheck a whole group or a single rule of replace rules, role
 * rules or voice items, then persist the change through the matching manager or cache. One opens a
 * dialog to pick a character for a paragraph. Callers must pass the objects in the order each case
 * casts them, or the cast fails with ClassCastException.
 */
package app.speaker;

import alert.AlertParams;
import dialog.AlertBuilder;

import app.dispatch.DispatchTask;
import app.export.AppUtils;
import app.replace.ReplaceManager;
import app.replace.ui.ItemViewHolder;
import app.replace.ui.RuleGroupAdapter;
import app.role.match.RoleRuleManager;
import app.role.match.SpeakerText;
import app.role.match.VoiceCache;
import roles.RoleEditor;
import app.ui.dialog.DialogShowListener;
import headers.GroupViewHolder;
import app.zalvitra.ui.CheckablePairHolder;
import app.zalvitra.ui.PairListAdapter;
import app.zalvitra.ui.PairSaveTask;
import app.zalvitra.ui.PairViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.ui.replace.ReplaceActivity;
import org.fenvobex.multitts.ui.role.RoleActivity;
import org.fenvobex.multitts.ui.zalvitra.ZalviTraActivity;

import widget.expandable.ExpandableGroup;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Values 0 to 9 have their own case; any other value runs the voice-group branch at the end of
     * onClick.
     */
    public final int action;

    /**
     * In every case this is the owner that does the work: the fragment, activity or adapter.
     */
    public final Object first;

    /**
     * Holds the per-click data: the list, ConstraintSet, view holder or rule, depending on the
     * action.
     */
    public final Object second;

    /**
     * Holds the target of the action: the adapter, ConstraintLayout, expandable group or item.
     */
    public final Object third;

    public ActionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.third;
        Object obj2 = this.first;
        Object obj3 = this.second;
        switch (this.action) {
            case 0:
                AtomicInteger atomicInteger = SpeakerListFragment.idCounter;
                SpeakerListFragment speakerListFragment = (SpeakerListFragment) obj2;
                speakerListFragment.getClass();
                // Runs a DispatchTask built with code 5 on the shared executor, so the work does
                // not run on the click thread.
                AppUtils.getExecutor().execute(new DispatchTask(speakerListFragment, (List) obj3, (SpeakerAdapter) obj, 5));
                return;
            case 1:
                int i = ReplaceActivity.DEFAULT_VALUE;
                ReplaceActivity replaceActivity = (ReplaceActivity) obj2;
                replaceActivity.getClass();
                ConstraintSet constraintSet = (ConstraintSet) obj3;
                // Two guidelines collapse to 0 and the lead guideline moves to 80% of the layout;
                // none of this shows until applyTo runs on the layout.
                constraintSet.setGuidelinePercent(R.id.guideline_middle, 0.0f);
                constraintSet.setGuidelinePercent(R.id.guideline_middle_vertical, 0.0f);
                constraintSet.setGuidelinePercent(R.id.guideline_lead_horizontal, 0.8f);
                constraintSet.applyTo((ConstraintLayout) obj);
                replaceActivity.searchController.setExpanded(true);
                return;
            case 2:
                RuleGroupAdapter ruleGroupAdapter = (RuleGroupAdapter) obj2;
                ruleGroupAdapter.getClass();
                // The group checkbox state at click time is copied into every replace rule of the
                // group before the adapter updates the group's check display.
                boolean isChecked = ((GroupViewHolder) obj3).checkBox.isChecked();
                ExpandableGroup expandableGroup = (ExpandableGroup) obj;
                Iterator it = expandableGroup.items.iterator();
                while (it.hasNext()) {
                    ((ReplaceRule) it.next()).activate = isChecked;
                }
                ruleGroupAdapter.setGroupChecked(expandableGroup, isChecked);
                ReplaceManager.runOnWorker();
                return;
            case 3:
                RuleGroupAdapter ruleGroupAdapter2 = (RuleGroupAdapter) obj2;
                ruleGroupAdapter2.getClass();
                ReplaceRule replaceRule = (ReplaceRule) obj3;
                // The new state is the inverse of the rule's stored flag, not of the radio button.
                // The button is set from that state first, then the rule is updated and the
                // manager refreshed.
                boolean z = !replaceRule.activate;
                ItemViewHolder itemViewHolder = (ItemViewHolder) obj;
                itemViewHolder.radioButton.setChecked(z);
                replaceRule.activate = z;
                ReplaceManager.refresh();
                ruleGroupAdapter2.setItemChecked(itemViewHolder.getLayoutPosition(), z);
                return;
            case 4:
                int i2 = RoleActivity.DEFAULT_VALUE;
                RoleActivity roleActivity = (RoleActivity) obj2;
                roleActivity.getClass();
                ConstraintSet constraintSet2 = (ConstraintSet) obj3;
                // Same expansion as the replace screen, but it collapses a different horizontal
                // guideline.
                constraintSet2.setGuidelinePercent(R.id.guideline_short_horizontal, 0.0f);
                constraintSet2.setGuidelinePercent(R.id.guideline_middle_vertical, 0.0f);
                constraintSet2.setGuidelinePercent(R.id.guideline_lead_horizontal, 0.8f);
                constraintSet2.applyTo((ConstraintLayout) obj);
                roleActivity.searchController.setExpanded(true);
                return;
            case 5:
                RuleGroupAdapter ruleGroupAdapter3 = (RuleGroupAdapter) obj2;
                GroupViewHolder groupHolder = (GroupViewHolder) obj3;
                ExpandableGroup expandableGroup2 = (ExpandableGroup) obj;
                ruleGroupAdapter3.getClass();
                boolean isChecked2 = groupHolder.checkBox.isChecked();
                List list = expandableGroup2.items;
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    ((RoleRule) it2.next()).activate = isChecked2;
                }
                ruleGroupAdapter3.setGroupChecked(expandableGroup2, isChecked2);
                ArrayList arrayList = RoleRuleManager.afterRules;
                // Recompiling each rule and queuing the save run under the RoleRuleManager class
                // lock. Other code synchronized on that class therefore cannot run between them
                // and see a half-recompiled group.
                synchronized (RoleRuleManager.class) {
                    Iterator it3 = list.iterator();
                    while (it3.hasNext()) {
                        RoleRuleManager.compileRule((RoleRule) it3.next());
                    }
                    RoleRuleManager.saveAsync();
                }
                return;
            case 6:
                RuleGroupAdapter ruleGroupAdapter4 = (RuleGroupAdapter) obj2;
                ruleGroupAdapter4.getClass();
                RoleRule roleRule = (RoleRule) obj3;
                // Toggles the role rule's own flag and hands the single rule to updateRule. The
                // group is not recompiled here.
                boolean z2 = !roleRule.activate;
                roleRule.activate = z2;
                ruleGroupAdapter4.setItemChecked(((RoleEditor) obj).getLayoutPosition(), z2);
                RoleRuleManager.updateRule(roleRule);
                return;
            case 7:
                PairListAdapter pairListAdapter = (PairListAdapter) obj2;
                pairListAdapter.getClass();
                // The row position and the text rendered at click time are captured now and given
                // to the PairSaveTask before the dialog opens.
                int adapterPosition = ((PairViewHolder) obj3).getLayoutPosition();
                SpeakerText speakerText = (SpeakerText) obj;
                String render = speakerText.render();
                Context context = pairListAdapter.context;
                PairSaveTask pairSaveTask = new PairSaveTask(pairListAdapter, render, speakerText, adapterPosition);
                AlertBuilder alertBuilder = new AlertBuilder(context, R.style.AlertDialogTheme);
                View inflate = LayoutInflater.from(context).inflate(R.layout.collection_layout, null);
                AlertParams alertParams = alertBuilder.params;
                alertParams.view = inflate;
                alertParams.title = context.getString(R.string.select_character_for_paragraph, speakerText.body);
                alertBuilder.setPositiveButton(context.getString(R.string.confirm), null);
                alertBuilder.setNegativeButton(context.getString(R.string.cancel), null);
                AlertDialog create = alertBuilder.create();
                // The dialog cannot be closed by back press or an outside touch. Its buttons start
                // with null listeners; the DialogShowListener built with code 2 gets the inflated
                // view, the dialog and the save task once the dialog is shown.
                create.setCancelable(false);
                create.setOnShowListener(new DialogShowListener(inflate, speakerText, context, create, pairSaveTask, 2));
                create.show();
                return;
            case 8:
                int i3 = ZalviTraActivity.DEFAULT_VALUE;
                ZalviTraActivity zalviTraActivity = (ZalviTraActivity) obj2;
                zalviTraActivity.getClass();
                ConstraintSet constraintSet3 = (ConstraintSet) obj3;
                // Same search-panel expansion, with this screen's own set of guideline ids.
                constraintSet3.setGuidelinePercent(R.id.guideline_short_horizontal, 0.0f);
                constraintSet3.setGuidelinePercent(R.id.tab_layout, 0.0f);
                constraintSet3.setGuidelinePercent(R.id.guideline_lead_horizontal, 0.8f);
                constraintSet3.applyTo((ConstraintLayout) obj);
                zalviTraActivity.searchController.setExpanded(true);
                return;
            case 9:
                RuleGroupAdapter ruleGroupAdapter5 = (RuleGroupAdapter) obj2;
                ruleGroupAdapter5.getClass();
                CheckablePairHolder checkablePairHolder = (CheckablePairHolder) obj3;
                // Copies one voice item's checkbox state into the item, updates the row's check
                // display, and passes the item to VoiceCache.addItem.
                boolean isChecked3 = checkablePairHolder.checkBox.isChecked();
                VoiceItem voiceItem = (VoiceItem) obj;
                voiceItem.activate = isChecked3;
                ruleGroupAdapter5.setItemChecked(checkablePairHolder.getLayoutPosition(), isChecked3);
                VoiceCache.addItem(voiceItem);
                return;
            default:
                RuleGroupAdapter ruleGroupAdapter6 = (RuleGroupAdapter) obj2;
                ruleGroupAdapter6.getClass();
                boolean isChecked4 = ((GroupViewHolder) obj3).checkBox.isChecked();
                ExpandableGroup expandableGroup3 = (ExpandableGroup) obj;
                Iterator it4 = expandableGroup3.items.iterator();
                while (it4.hasNext()) {
                    ((VoiceItem) it4.next()).activate = isChecked4;
                }
                ruleGroupAdapter6.setGroupChecked(expandableGroup3, isChecked4);
                String str = expandableGroup3.title;
                // The cached list is looked up by the group title. When it is missing or empty,
                // nothing is persisted and the active list is left as it was.
                List list2 = (List) VoiceCache.groupItems.get(str);
                if (list2 != null && !list2.isEmpty()) {
                    VoiceCache.persistAll();
                    VoiceCache.notifyChanged();
                    List list3 = (List) VoiceCache.activeGroups.get(str);
                    // Keep the active list in step with the new checked state
                    Iterator it5 = list2.iterator();
                    while (it5.hasNext()) {
                        VoiceItem voiceItem2 = (VoiceItem) it5.next();
                        // Example: the group holds A (now active) and B (now inactive), and the
                        // active list is [B]. A is appended and B removed, leaving [A].
                        if (voiceItem2.activate) {
                            if (list3 == null) {
                                list3 = new ArrayList();
                                list3.add(voiceItem2);
                                // When no active list exists yet, one is created on the first
                                // active item and stored under that item's group.
                                VoiceCache.activeGroups.put(voiceItem2.group, list3);
                            } else if (!list3.contains(voiceItem2)) {
                                list3.add(voiceItem2);
                            }
                        } else if (list3 != null && !list3.isEmpty()) {
                            list3.remove(voiceItem2);
                        }
                    }
                    return;
                }
                return;
        }
    }
}
