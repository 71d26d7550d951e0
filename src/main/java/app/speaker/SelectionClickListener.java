/*
 * Click handler for the speaker list's selection actions, with the action code choosing the
 * behaviour: select all visible, clear, invert, confirm enabling the selection, run a background
 * task on it, or bind it to a role group. It works through the fragment's adapter. The adapter's
 * selectedIds set holds speaker ids, and its visible list limits which speakers the select and
 * invert actions touch.
 */
package app.speaker;

import alert.AlertParams;
import dialog.AlertBuilder;

import app.dispatch.ErrorTask;
import app.export.AppUtils;
import app.role.match.RoleRuleManager;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class SelectionClickListener implements View.OnClickListener {

    public final int action;

    public final SpeakerListFragment fragment;

    public SelectionClickListener(SpeakerListFragment speakerListFragment, int i) {
        this.action = i;
        this.fragment = speakerListFragment;
    }

    @Override
    public final void onClick(View view) {
        SpeakerListFragment speakerListFragment = this.fragment;
        switch (this.action) {
            case 0:
                SpeakerAdapter speakerAdapter = speakerListFragment.adapter;
                HashSet hashSet = speakerAdapter.selectedIds;
                // The set is cleared first, so ids of speakers hidden by the filter are dropped
                // and only the visible speakers end up selected.
                hashSet.clear();
                Iterator it = speakerAdapter.visibleSpeakers.iterator();
                while (it.hasNext()) {
                    hashSet.add(((Speaker) it.next()).id);
                }
                speakerAdapter.notifyChanged();
                return;
            case 1:
                SpeakerAdapter speakerAdapter2 = speakerListFragment.adapter;
                HashSet hashSet2 = speakerAdapter2.selectedIds;
                // Clearing an already empty selection skips the adapter refresh.
                if (!hashSet2.isEmpty()) {
                    hashSet2.clear();
                    speakerAdapter2.notifyChanged();
                    return;
                }
                return;
            case 2:
                SpeakerAdapter speakerAdapter3 = speakerListFragment.adapter;
                Iterator it2 = speakerAdapter3.visibleSpeakers.iterator();
                // Invert flips only visible speakers, and an id selected while hidden keeps its
                // state. Example: with visible A and B and only A selected, the result is only B
                // selected.
                while (it2.hasNext()) {
                    String str = ((Speaker) it2.next()).id;
                    HashSet hashSet3 = speakerAdapter3.selectedIds;
                    if (hashSet3.contains(str)) {
                        hashSet3.remove(str);
                    } else {
                        hashSet3.add(str);
                    }
                }
                speakerAdapter3.notifyChanged();
                return;
            case 3:
                SpeakerAdapter speakerAdapter4 = speakerListFragment.adapter;
                speakerAdapter4.getClass();
                // The dialog works on a copy of the selection, so later changes to the selection
                // do not change what the positive button acts on or the count in the message.
                HashSet hashSet4 = new HashSet(speakerAdapter4.selectedIds);
                if (!hashSet4.isEmpty()) {
                    SpeakerAdapter speakerAdapter5 = speakerListFragment.adapter;
                    AlertBuilder alertBuilder = new AlertBuilder(speakerAdapter5.context, R.style.AlertDialogTheme);
                    String string = speakerAdapter5.context.getString(R.string.enable_selected_name);
                    AlertParams alertParams = alertBuilder.params;
                    alertParams.title = string;
                    alertParams.message = speakerAdapter5.context.getString(R.string.enable_selected_prompt_format, Integer.valueOf(hashSet4.size()), speakerAdapter5.context.getString(R.string.label_speakers));
                    alertBuilder.setNegativeButton(speakerAdapter5.context.getString(R.string.cancel), null);
                    alertBuilder.setPositiveButton(speakerAdapter5.context.getString(R.string.confirm), new DialogClickListener2(speakerAdapter5, 0, hashSet4));
                    alertBuilder.show();
                    return;
                }
                return;
            case 4:
                ArrayList selectedSpeakers = speakerListFragment.adapter.getSelectedSpeakers();
                if (!selectedSpeakers.isEmpty()) {
                    // Runs ErrorTask with code 13 on the shared executor for the selected
                    // speakers; with no selection nothing happens.
                    AppUtils.getExecutor().execute(new ErrorTask(speakerListFragment, 13, selectedSpeakers));
                    return;
                }
                return;
            default:
                ArrayList selectedSpeakers2 = speakerListFragment.adapter.getSelectedSpeakers();
                if (selectedSpeakers2.isEmpty() || selectedSpeakers2.isEmpty()) {
                    return;
                }
                Context context = speakerListFragment.requireContext();
                // The selectable role group names fill a single-choice list with the first row
                // pre-checked. Confirm passes the names, the selection and the context to
                // DialogClickListener action 0, which reads the checked row.
                String[] strArr = (String[]) RoleRuleManager.getSelectableNames().toArray(new String[0]);
                AlertBuilder alertBuilder2 = new AlertBuilder(context, R.style.AlertDialogTheme);
                alertBuilder2.setTitle(R.string.binding_group);
                alertBuilder2.setSingleChoiceItems(strArr, 0, null);
                DialogClickListener dialogClickListener = new DialogClickListener(strArr, selectedSpeakers2, context, 0);
                alertBuilder2.setPositiveButton(context.getText(R.string.confirm), dialogClickListener);
                alertBuilder2.setNegativeButton(context.getText(R.string.cancel), null);
                alertBuilder2.show();
                return;
        }
    }
}
