/*
 * Checks the role-rule quick editor end to end. A bare host activity shows the role list through
 * RuleLists, and a listener click starts RoleRuleQuickEditor. A saved rule must then both appear
 * as a row and make Segmenter.splitByRole give its text to the rule's speaker. Rules sit in the
 * static RoleRuleManager.roles list, which outlives each test, so setup clears it and rebuilds the
 * index first.
 */
package roleeditor;

import static app.replace.ui.RuleLists.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.emoji.Segmenter;
import app.emoji.TtsSegment;
import app.replace.ui.RuleGroupAdapter;
import app.replace.ui.RuleLists;
import app.role.match.RoleRuleManager;
import app.tts.handler.DeleteClickListener;

import java.util.List;

import org.fenvobex.multitts.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoleRuleQuickEditorTest {
    private AppCompatActivity host;
    private RuleGroupAdapter adapter;
    private RecyclerView list;

    /** The role rule list as RoleActivity builds it (the activity itself stops at its search service). */
    @Before
    public void openRoleList() {
        // Without this, rules from an earlier test could match text or add rows here.
        RoleRuleManager.roles.clear();
        RoleRuleManager.rebuildRuleIndex();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        adapter = new RuleGroupAdapter(RoleRuleManager.roles, 1);
        list = RuleLists.show(host, adapter, 1);
    }

    @Test
    public void roleRuleSavedInEditorShowsAndVoicesItsText() {
        RoleRuleQuickEditor editor = openEditor();
        fill(editor, "Alice", "Story", "Alice");
        ((EditText) editor.findViewById(R.id.role_rule_speaker_id)).setText("voice-a");
        ((EditText) editor.findViewById(R.id.role_rule_speaker_name)).setText("Soft voice");
        editor.findViewById(R.id.role_rule_save).performClick();
        assertTrue(editor.isFinishing());
        idle();

        // Clicking the first row, the group, shows the rule as a second row titled with its name
        // and subtitled with the speaker name, not the speaker id.
        list.getChildAt(0).performClick();
        idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Alice", ((TextView) list.getChildAt(1).findViewById(R.id.role_title)).getText().toString());
        assertEquals("Soft voice", ((TextView) list.getChildAt(1).findViewById(R.id.role_subtitle)).getText().toString());

        // The regex "Alice" matches the lowercase "alice", while the segment keeps the input's
        // spelling. The text splits into the part before the match, the match voiced by "voice-a",
        // and the rest, and neither outer part has a speaker.
        List<TtsSegment> segments = Segmenter.splitByRole(250, "Then alice smiled.");
        assertEquals(3, segments.size());
        assertNull(segments.get(0).speakerId);
        assertEquals("alice", segments.get(1).text);
        assertEquals("voice-a", segments.get(1).speakerId);
        assertNull(segments.get(2).speakerId);
    }

    @Test
    public void editorRefusesEmptyNameAndBadPattern() {
        RoleRuleQuickEditor editor = openEditor();
        // An empty name is refused with the error_name_empty toast, and the same editor is
        // refilled for the next case.
        fill(editor, "", "Story", "Alice");
        editor.findViewById(R.id.role_rule_save).performClick();
        assertEquals(editor.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());

        // "[a-" opens a character class it never closes, so it cannot compile as a regex; the save
        // leaves the editor open with no role added.
        fill(editor, "Alice", "Story", "[a-");
        editor.findViewById(R.id.role_rule_save).performClick();
        assertFalse(editor.isFinishing());
        idle();
        assertTrue(RoleRuleManager.roles.isEmpty());
        assertEquals(0, adapter.getItemCount());
    }

    private RoleRuleQuickEditor openEditor() {
        // Same route as for replace rules, but with 6 in place of 2, and the started intent is
        // used without checking which activity it names.
        new DeleteClickListener(host, 6, adapter).onClick(null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RoleRuleQuickEditor.class, intent).setup().get();
    }

    private static void fill(RoleRuleQuickEditor editor, String name, String group, String regex) {
        ((EditText) editor.findViewById(R.id.role_rule_name)).setText(name);
        ((EditText) editor.findViewById(R.id.role_rule_group)).setText(group);
        ((EditText) editor.findViewById(R.id.role_rule_regex)).setText(regex);
    }
}
