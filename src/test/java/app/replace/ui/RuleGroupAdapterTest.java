/*
 * Robolectric tests for RuleGroupAdapter in a RecyclerView. Each test clicks a rule's switch,
 * confirms a delete dialog or swipes a group away, runs the main looper with idle, then checks
 * ReplaceManager's rules and replacement output. replacedAfterSave first waits for the executor's
 * background saves. Every test starts from the two rules that the @Before method installs.
 */
package app.replace.ui;

import static app.replace.ui.RuleLists.idle;
import static app.replace.ui.RuleLists.replacedAfterSave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.export.AppUtils;
import app.replace.ReplaceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RuleGroupAdapterTest {
    private RecyclerView list;
    private ReplaceRule rule;

    /** Two rules in one group, listed as ReplaceActivity lists them; the first group opens on the first layout. */
    @Before
    public void openRuleList() {
        // ReplaceManager.rules is static, so it is emptied before each test.
        ReplaceManager.rules.clear();
        // Both rules are in group "Mine"; "Greeting" turns hello into hi and "Farewell" turns bye
        // into ciao.
        rule = rule("Greeting", "hello", "hi");
        ReplaceManager.rules.add(rule);
        ReplaceManager.rules.add(rule("Farewell", "bye", "ciao"));
        ReplaceManager.rebuildRules();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = RuleLists.show(host, new RuleGroupAdapter(ReplaceManager.rules, 0), 0);
        // The group header plus its two rule rows, since the first group opens expanded; row 0 is
        // the header and row 1 is Greeting.
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void ruleSwitchedOffNoLongerApplies() throws Exception {
        // Both rules apply before anything is clicked.
        assertEquals("hi and ciao", replacedAfterSave("hello and bye"));
        // Row 1's switch turns Greeting off; idle runs the click's main-thread work before the
        // save is awaited.
        list.getChildAt(1).findViewById(R.id.rule_radio).performClick();
        idle();
        assertFalse(rule.activate);
        assertEquals("hello and ciao", replacedAfterSave("hello and bye"));
    }

    @Test
    public void ruleDeletedAfterConfirmingIsGoneAfterReload() throws Exception {
        // The delete button only opens a dialog; the rule goes away after the positive button is
        // pressed.
        list.getChildAt(1).findViewById(R.id.rule_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Greeting is gone, and the list shrinks to the header plus Farewell's row.
        assertEquals(1, ReplaceManager.rules.size());
        assertEquals("Farewell", ReplaceManager.rules.get(0).name);
        assertEquals(2, list.getChildCount());
        assertEquals("hello and ciao", replacedAfterSave("hello and bye"));
        // A new adapter built from the saved rules, with its first group expanded, also shows
        // header plus one row.
        RuleGroupAdapter reloaded = new RuleGroupAdapter(ReplaceManager.rules, 0);
        reloaded.ensureFirstExpanded();
        assertEquals(2, reloaded.getItemCount());
    }

    /** A deleted rule takes its own check along: switching off the rule after it leaves none of the group on. */
    @Test
    public void ruleAfterADeletedOneKeepsItsOwnCheck() {
        // Greeting is switched off and then deleted, which moves Farewell into row 1.
        list.getChildAt(1).findViewById(R.id.rule_radio).performClick();
        idle();
        list.getChildAt(1).findViewById(R.id.rule_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Switching Farewell off must leave no rule on, so the group's check at row 0 ends
        // unchecked.
        list.getChildAt(1).findViewById(R.id.rule_radio).performClick();
        idle();

        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.group_check)).isChecked());
    }

    /** A switch saved while five other tasks still run waits for a worker instead of being refused. */
    @Test
    public void ruleSwitchedOffWhileFiveTasksRunIsSaved() throws Exception {
        // Five tasks block on the latch and hold the shared executor's threads, so the save from
        // the click must queue behind them.
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            AppUtils.getExecutor().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        try {
            list.getChildAt(1).findViewById(R.id.rule_radio).performClick();
            idle();
        } finally {
            // Released in finally so the blocked tasks end even if the click or idle throws.
            busy.countDown();
        }
        // The queued save ran once the workers were freed, and Greeting no longer applies.
        assertEquals("hello and ciao", replacedAfterSave("hello and bye"));
    }

    /** Swiping a group away takes just the rows it shows; the group after it keeps its own open state. */
    @Test
    public void groupDeletedTakesOnlyItsShownRows() {
        // A third rule, moved into its own group "Other".
        ReplaceRule other = rule("Thanks", "thanks", "ta");
        other.group = "Other";
        ReplaceManager.rules.add(other);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Mine opens expanded (header plus two rows = 3 items) and Other stays collapsed (1 item).
        RuleGroupAdapter adapter = new RuleGroupAdapter(ReplaceManager.rules, 0);
        RuleLists.show(host, adapter, 0);
        List<Integer> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(count);
            }
        });

        // Removing Mine takes its 3 shown rows and leaves Other's header; removing Other then
        // takes just its 1 row, so the observer records [3, 1].
        swipeAway(adapter, 0);
        assertEquals(1, adapter.getItemCount());
        swipeAway(adapter, 0);
        assertEquals(List.of(3, 1), removed);
    }

    /**
     * Opens the group's delete dialog, confirms it and runs the main looper.
     */
    private static void swipeAway(RuleGroupAdapter adapter, int position) {
        adapter.showDeleteDialog(position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Every rule made here is in group "Mine".
     */
    private static ReplaceRule rule(String name, String source, String target) {
        ReplaceRule rule = new ReplaceRule();
        rule.name = name;
        rule.group = "Mine";
        rule.source = source;
        rule.target = target;
        return rule;
    }
}
