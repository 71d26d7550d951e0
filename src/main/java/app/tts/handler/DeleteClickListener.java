/*
 * One click listener serves several screens. The kind picks a branch. The owner is cast to the
 * adapter or context that holds the data, and the target is the holder, group or callback target
 * that the click concerns. Kinds 1 and 4 and the default branch read the holder's binding adapter
 * position when the click happens. Any kind that no case names falls into the last branch, which
 * deletes a voice pair after confirmation.
 */
package app.tts.handler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.PlayerCallbackAdapter;
import app.replace.ui.RenameGroupListener;
import app.replace.ui.RuleGroupAdapter;
import app.role.match.SpeakerText;
import app.role.match.VoiceCache;
import app.settings.AppSettings;
import app.ui.CallbackHandler;
import app.ui.EngineAdapter;
import app.zalvitra.ui.PairListAdapter;
import app.zalvitra.ui.PairViewHolder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.Set;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.tts.role.VoicePair;

import replaceeditor.AddReplaceActivity;

import role.RoleListener;

import roleeditor.RoleRuleQuickEditor;

import speaker.FileViewHolder;

import widget.expandable.ExpandableGroup;

import widgets.PaddedEditText;

/**
 * kind 1: a file of the background audio list is picked or dropped;
 * kind 2: a new replace rule (ReplaceActivity), kind 6: a new role rule (RoleActivity), each through its editor;
 * kind 3 and 7: a replace or role group is renamed; kind 4: a rule row asks to be deleted;
 * kind 8: a voice pair is deleted after a confirmation.
 */
public final class DeleteClickListener implements View.OnClickListener {
    /**
     * Cast per kind: EngineAdapter for 1, a Context for 2 and 6, RuleGroupAdapter for 3, 4 and 7,
     * and PairListAdapter otherwise.
     */
    public final Object owner;
    public final int kind;
    /**
     * Cast per kind: FileViewHolder, a target handed on to PlayerCallbackAdapter, a
     * RuleGroupAdapter, an ExpandableGroup, a view holder or a PairViewHolder.
     */
    public final Object target;

    public DeleteClickListener(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                EngineAdapter adapter = (EngineAdapter) owner;
                int position = ((FileViewHolder) target).getBindingAdapterPosition();
                String path = ((File) adapter.items.get(position)).getAbsolutePath();
                Set selection = (Set) adapter.selection;
                // Toggle: remove returns false when the path was not selected, so it is then
                // added, and a second click on the same file removes it again. The whole set is
                // stored next, and the service call gets 3 when the set became empty and 1
                // otherwise.
                if (!selection.remove(path)) {
                    selection.add(path);
                }
                ((AppSettings) adapter.engines).setSelectedLanguages(selection);
                ((CallbackHandler) adapter.callback).showAndStartService(selection.isEmpty() ? 3 : 1);
                // Only this row is rebound.
                adapter.notifyItemChanged(position);
                return;
            }
            case 2: {
                // The same new rule goes to both the editor and the callback, so the callback sees
                // the values the editor stores into it.
                ReplaceRule rule = new ReplaceRule();
                AddReplaceActivity.start((Context) owner, rule, new PlayerCallbackAdapter(target, 10, rule));
                return;
            }
            case 6: {
                // As in kind 2, one rule object is shared by the editor and the RoleListener,
                // which is built with mode 1.
                RoleRule rule = new RoleRule();
                RoleRuleQuickEditor.start((Context) owner, rule, new RoleListener((RuleGroupAdapter) target, rule, 1));
                return;
            }
            case 3:
            case 7: {
                RuleGroupAdapter adapter = (RuleGroupAdapter) owner;
                ExpandableGroup group = (ExpandableGroup) target;
                Context context = adapter.context;
                // The field is prefilled with the group's current title.
                PaddedEditText input = new PaddedEditText(context, null, android.R.attr.editTextStyle);
                input.setText(group.title);
                LinearLayout container = new LinearLayout(context);
                // Raw pixel padding, not density-scaled: 50 on the left and right, 20 on the top
                // and bottom.
                container.setPadding(50, 20, 50, 20);
                container.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The confirm listener gets the input, the old title and the group, plus 0 for
                // kind 3 and 1 for kind 7; cancel only closes the dialog.
                new MaterialAlertDialogBuilder(context)
                        .setTitle(context.getString(R.string.edit_format, group.title))
                        .setView(container)
                        .setPositiveButton(R.string.confirm, new RenameGroupListener(adapter, input, group.title, group, kind == 3 ? 0 : 1))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            }
            case 4: {
                RuleGroupAdapter adapter = (RuleGroupAdapter) owner;
                // Confirmation and deletion are left to the adapter, which gets only the row's
                // current position.
                adapter.showDeleteDialog(((RecyclerView.ViewHolder) target).getBindingAdapterPosition());
                return;
            }
            default: {
                PairListAdapter adapter = (PairListAdapter) owner;
                int position = ((PairViewHolder) target).getBindingAdapterPosition();
                // shownItems is indexed by the row position; on confirm the same item object is
                // also removed from allItems.
                SpeakerText item = (SpeakerText) adapter.shownItems.get(position);
                Context context = adapter.context;
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.delete_title)
                        .setMessage(context.getString(R.string.delete_item_format, item.body))
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            // The key is rendered once and used for the loader map, the cache and
                            // the stored pairs, so all three drop the same entry.
                            String key = item.render();
                            adapter.shownItems.remove(item);
                            adapter.allItems.remove(item);
                            VoiceCache.voiceLoader.asMap().remove(key);
                            VoiceCache.invalidate(key);
                            VoicePair.delete(key);
                            // Notifies with the position that was read when the row was clicked.
                            adapter.notifyItemRemoved(position);
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }
    }
}
