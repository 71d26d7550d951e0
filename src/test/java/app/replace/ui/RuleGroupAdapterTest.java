package app.replace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.export.AppUtils;
import app.replace.ReplaceManager;

import java.util.concurrent.ThreadPoolExecutor;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RuleGroupAdapterTest {
    private RecyclerView list;
    private ReplaceRule rule;

    /** Two rules in one group, listed as ReplaceActivity lists them; the first group opens on the first layout. */
    @Before
    public void openRuleList() {
        ReplaceManager.rules.clear();
        rule = rule("Greeting", "hello", "hi");
        ReplaceManager.rules.add(rule);
        ReplaceManager.rules.add(rule("Farewell", "bye", "ciao"));
        ReplaceManager.rebuildRules();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RuleGroupAdapter adapter = new RuleGroupAdapter(ReplaceManager.rules, 0);
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        list.getViewTreeObserver().addOnGlobalLayoutListener(new OnceLayoutListener(list, adapter, 0));
        host.setContentView(list);
        idle();
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void ruleSwitchedOffNoLongerApplies() throws Exception {
        assertEquals("hi and ciao", replaced("hello and bye"));
        list.getChildAt(1).findViewById(R.id.rule_radio).performClick();
        idle();
        assertFalse(rule.activate);
        assertEquals("hello and ciao", replaced("hello and bye"));
    }

    @Test
    public void ruleDeletedAfterConfirmingIsGoneAfterReload() throws Exception {
        View row = list.getChildAt(1);
        deleteButtonOf(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, ReplaceManager.rules.size());
        assertEquals("Farewell", ReplaceManager.rules.get(0).name);
        assertEquals(2, list.getChildCount());
        assertEquals("hello and ciao", replaced("hello and bye"));
        RuleGroupAdapter reloaded = new RuleGroupAdapter(ReplaceManager.rules, 0);
        reloaded.ensureFirstExpanded();
        assertEquals(2, reloaded.getItemCount());
    }

    /** The row button that asks for the delete confirmation. */
    private static View deleteButtonOf(View row) {
        return row.findViewById(R.id.rule_delete);
    }

    private static ReplaceRule rule(String name, String source, String target) {
        ReplaceRule rule = new ReplaceRule();
        rule.name = name;
        rule.group = "Mine";
        rule.source = source;
        rule.target = target;
        return rule;
    }

    /** Waits for the background save task, which rebuilds the rules, then applies them. */
    private static String replaced(String text) throws Exception {
        ThreadPoolExecutor executor = AppUtils.getExecutor();
        long end = System.currentTimeMillis() + 5000;
        while (executor.getCompletedTaskCount() < executor.getTaskCount() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return ReplaceManager.applyReplacements(RuntimeEnvironment.getApplication(), text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
