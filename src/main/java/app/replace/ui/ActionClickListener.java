/*
 * Dispatches one click among five behaviours, chosen by the action code fixed at construction, and
 * casts the four untyped slots to whatever that branch expects. Codes 0 and 2 open an editor for a
 * replace rule or a role rule, passing a ReplaceCallback built from the same adapter, group and
 * holder slots. Code 1 applies typed or default test text to a panel and reveals its advanced
 * rows. Code 3 presets four checkboxes. Every other code opens a voice binding dialog.
 */
package app.replace.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import callback.ReplaceCallback;

import widget.expandable.ExpandableGroup;

import java.util.concurrent.atomic.AtomicBoolean;

import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.tts.role.VoiceItem;

import replaceeditor.AddReplaceActivity;

import roleeditor.RoleRuleQuickEditor;

import roles.RoleEditor;

import app.speaker.util.SpeakerUtil;

import app.http.TtsUtils;

import app.zalvitra.ui.CheckablePairHolder;
import org.fenvobex.multitts.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * The meaning of each slot depends on action; handing a slot of the wrong type for that action
     * fails with ClassCastException only when the view is clicked.
     */
    public final Object first, second, third, fourth;
    public final int action;

    /**
     * Arguments are stored unchecked; which selects the onClick branch.
     */
    public ActionClickListener(Object _1, Object _2, Object _3, Object _4, int which) {
        action = which;
        first = _1;
        second = _2;
        third = _3;
        fourth = _4;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                RuleGroupAdapter owner = (RuleGroupAdapter) first;
                Context context = owner.context;
                ReplaceRule rule = (ReplaceRule) second;
                // The trailing integer given to ReplaceCallback differs per branch (2 here, 4 and
                // 5 below) and is passed through unchanged.
                ItemViewHolder holder = (ItemViewHolder) fourth;
                // 重新编辑
                AddReplaceActivity.start(context, rule, new ReplaceCallback(owner, (ExpandableGroup) third, rule, holder, 2));
                break;
            case 1:
                ((AtomicBoolean) first).set(true);
                // The shared AtomicBoolean in the first slot is raised before the text is read, so
                // it is set even when the field is empty.
                final String playText = ((EditText) second).getText().toString();
                context = (Context) third;
                // An empty field falls back to the default test string, so a blank entry still
                // yields a label and a toast.
                String text = TextUtils.isEmpty(playText) ? context.getString(R.string.default_test_text) : playText;
                final View view = (View) fourth;
                ((TextView) view.findViewById(R.id.edit_test_label)).setText(context.getString(R.string.add_format, text));
                view.findViewById(R.id.edit_row_advanced_1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.edit_row_advanced_2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.edit_row_advanced_3).setVisibility(View.VISIBLE);
                TtsUtils.showToast(context, R.string.test_text_applied, context, 0);
                break;
            case 2:
                // 重新编辑
                RuleGroupAdapter adapter = (RuleGroupAdapter) first;
                context = adapter.context;
                RoleRule rr = (RoleRule) second;
                RoleEditor editor = (RoleEditor) fourth;
                RoleRuleQuickEditor.start(context, rr, new ReplaceCallback(adapter, (ExpandableGroup) third, rr, editor, 4));
                break;
            // Checks the first three boxes and clears the fourth regardless of their previous
            // states.
            case 3:
                ((CheckBox) first).setChecked(true);
                ((CheckBox) second).setChecked(true);
                ((CheckBox) third).setChecked(true);
                ((CheckBox) fourth).setChecked(false);
                break;
            // Any code other than 0 to 3 lands here, so an unexpected code is handled as voice
            // binding and casts its slots accordingly.
            default:
                RuleGroupAdapter adapter2 = (RuleGroupAdapter) first;
                context = adapter2.context;
                VoiceItem voiceItem = (VoiceItem) second;
                ExpandableGroup group = (ExpandableGroup) third;
                // 单独绑定音色
                SpeakerUtil.showVoiceDialog(context, voiceItem, new ReplaceCallback(adapter2, voiceItem, group, (CheckablePairHolder) fourth, 5));
        }
    }
}
