/*
 * Dialog button handler for an entry of the role group list. Action 0 only redraws the row at the
 * stored position, and any other action deletes it. Deleting asks the adapter to remove the row.
 * It then removes the same data from VoiceCache and from the adapter's filtered and unfiltered
 * lists, so all three stay in step.
 */
package app.zalvitra.ui;

import android.content.DialogInterface;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.replace.ui.RuleGroupAdapter;
import app.role.match.VoiceCache;

import widget.expandable.ExpandableGroup;

import org.fenvobex.multitts.tts.role.VoiceItem;

public final class PairDeleteListener implements DialogInterface.OnClickListener {
    public final int action;
    public final RuleGroupAdapter adapter;
    public final int position;

    public PairDeleteListener(RuleGroupAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                adapter.notifyItemChanged(position);
                break;

            default: // Remove item or group from the list
                int pos = position;
                RuleGroupAdapter grp = adapter;
                // The returned Pair holds the removed group in first, or null in first and the
                // removed voice in second.
                Pair removed = grp.removeItem(pos);

                ArrayList filtered = grp.filteredItems;
                List unfiltered = grp.roleItems;

                // Both lists are matched by group name, not by object. So for a group titled X,
                // every VoiceItem whose group equals X is taken out of each list.
                if (removed.first != null) {
                    // Group was removed — also purge all voices belonging to it
                    ExpandableGroup group = (ExpandableGroup) removed.first;
                    String groupName = group.title;
                    for (VoiceItem voice : (List<VoiceItem>) group.items) {
                        VoiceCache.removeItem(voice);
                    }
                    // An explicit iterator lets items be removed during the loop without a
                    // ConcurrentModificationException.
                    Iterator<VoiceItem> it = filtered.iterator();
                    while (it.hasNext()) {
                        VoiceItem v = it.next();
                        if (groupName.equals(v.group)) {
                            it.remove();
                        }
                    }
                    Iterator<VoiceItem> it2 = unfiltered.iterator();
                    while (it2.hasNext()) {
                        VoiceItem v = it2.next();
                        if (groupName.equals(v.group)) {
                            it2.remove();
                        }
                    }
                } else {
                    // Single voice item removed
                    VoiceCache.removeItem((VoiceItem) removed.second);
                    filtered.remove(removed.second);
                    unfiltered.remove(removed.second);
                }
                break;
        }
    }
}
