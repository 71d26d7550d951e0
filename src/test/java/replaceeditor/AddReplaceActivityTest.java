/*
 * Drives the replace-rule editor as a user would. A bare host activity shows the rule list through
 * RuleLists, and a listener click on it starts AddReplaceActivity. The test then fills the
 * editor's fields, presses save or test, and checks the list rows and the replacement the saved
 * rules produce. The rules sit in the static ReplaceManager.rules list, which outlives each test,
 * so setup empties it first.
 */
package replaceeditor;

import static app.replace.ui.RuleLists.idle;
import static app.replace.ui.RuleLists.replacedAfterSave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.replace.ReplaceManager;
import app.replace.ui.RuleGroupAdapter;
import app.replace.ui.RuleLists;
import app.tts.handler.DeleteClickListener;

import org.fenvobex.multitts.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddReplaceActivityTest {
    private AppCompatActivity host;
    private RuleGroupAdapter adapter;
    private RecyclerView list;

    /** The rule list as ReplaceActivity builds it (the activity itself stops at its search service). */
    @Before
    public void openRuleList() {
        // Without this, a rule saved by an earlier test would break counts such as the single rule
        // expected after a save.
        ReplaceManager.rules.clear();
        ReplaceManager.rebuildRules();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        adapter = new RuleGroupAdapter(ReplaceManager.rules, 0);
        list = RuleLists.show(host, adapter, 0);
    }

    @Test
    public void ruleSavedInEditorShowsInItsGroupAndReplacesText() throws Exception {
        AddReplaceActivity editor = openEditor();
        fill(editor, "Greeting", "Mine", "hello", "hi", false);
        editor.findViewById(R.id.replace_save).performClick();
        // A valid save closes the editor; the list is checked only after idle().
        assertTrue(editor.isFinishing());
        idle();

        // One row before the click, two after: clicking the first row, the group "Mine", shows the
        // new rule below it under its name.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Greeting", ((TextView) list.getChildAt(1).findViewById(R.id.rule_title)).getText().toString());
        assertEquals(1, ReplaceManager.rules.size());
        // Regex is off, so "hello" is replaced literally: "hello there" becomes "hi there".
        assertEquals("hi there", replacedAfterSave("hello there"));
    }

    @Test
    public void editorRefusesEmptyNameAndBadPattern() {
        AddReplaceActivity editor = openEditor();
        fill(editor, "", "Mine", "a", "b", false);
        editor.findViewById(R.id.replace_save).performClick();
        assertEquals(editor.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // With regex on, "(unclosed" lacks its closing parenthesis and cannot compile, so the save
        // is refused and nothing is added.
        fill(editor, "Broken", "Mine", "(unclosed", "b", true);
        editor.findViewById(R.id.replace_save).performClick();
        assertFalse(editor.isFinishing());
        idle();
        assertTrue(ReplaceManager.rules.isEmpty());
        assertEquals(0, adapter.getItemCount());

        // "(a)" has only group 1, so "$2" names a missing group, and Java's regex replacement
        // fails with "No group 2", the text the test button shows.
        fill(editor, "Broken", "Mine", "(a)", "$2", true);
        ((EditText) editor.findViewById(R.id.replace_sample)).setText("a");
        editor.findViewById(R.id.replace_test).performClick();
        assertEquals("No group 2", ((TextView) editor.findViewById(R.id.replace_result)).getText().toString());
    }

    private AddReplaceActivity openEditor() {
        // The click, with a null view, must start an activity from host; Robolectric records it,
        // and its intent then builds the editor.
        new DeleteClickListener(host, 2, adapter).onClick(null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AddReplaceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddReplaceActivity.class, intent).setup().get();
    }

    private static void fill(AddReplaceActivity editor, String name, String group, String source, String target, boolean regex) {
        ((EditText) editor.findViewById(R.id.replace_name)).setText(name);
        ((EditText) editor.findViewById(R.id.replace_group)).setText(group);
        ((EditText) editor.findViewById(R.id.replace_source)).setText(source);
        ((EditText) editor.findViewById(R.id.replace_target)).setText(target);
        ((CheckBox) editor.findViewById(R.id.replace_regex)).setChecked(regex);
    }
}
