/*
 * Tests ReplaceManager's static rule state. apply installs a rule list, rebuilds it and rewrites a
 * text. The tests check that active plain and regex rules rewrite the text, that switched-off and
 * broken rules leave it alone, that broken rules get switched off, that groups keep their
 * first-seen order, and that rules written and read with SpeakerDao2(3) still apply.
 */
package app.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenvobex.multitts.tts.replace.ReplaceConfig;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tts.db.SpeakerDao2;

@RunWith(RobolectricTestRunner.class)
public class ReplaceManagerTest {

    /**
     * activate is left at ReplaceRule's default; the first test relies on that default being on,
     * since the plain "Dr." rule applies without setting it.
     */
    private static ReplaceRule rule(String group, String name, String source, String target, boolean regex) {
        ReplaceRule rule = new ReplaceRule();
        rule.group = group;
        rule.name = name;
        rule.source = source;
        rule.target = target;
        rule.regex = regex;
        return rule;
    }

    private static String apply(List<ReplaceRule> rules, String text) {
        // ReplaceManager's rules are static and shared across tests, so each call replaces them,
        // and rebuildRules must run before replacements use the new list.
        ReplaceManager.rules = new CopyOnWriteArrayList<>(rules);
        ReplaceManager.rebuildRules();
        return ReplaceManager.applyReplacements(RuntimeEnvironment.getApplication(), text);
    }

    @Test
    public void activeRulesRewriteTheTextAndBrokenRulesAreSwitchedOff() {
        ReplaceRule off = rule("names", "surname", "Smith", "Jones", false);
        off.activate = false;
        ReplaceRule broken = rule("names", "broken", "(", "x", true);
        ReplaceRule badTarget = rule("names", "bad target", "(r)an", "$2", true);
        // Trace: "Dr." becomes "Doctor", "5km" and "12km" match (\d+)km and become "5 kilometres"
        // and "12 kilometres", and Smith stays because its rule is off. "(" is not a valid regex,
        // and "(r)an" has no group 2 for "$2", so "ran" stays and no exception escapes.
        String result = apply(Arrays.asList(
                rule("units", "title", "Dr.", "Doctor", false),
                rule("units", "km", "(\\d+)km", "$1 kilometres", true),
                off, broken, badTarget), "Dr. Smith ran 5km and 12km");
        assertEquals("Doctor Smith ran 5 kilometres and 12 kilometres", result);
        assertFalse(broken.activate);
        assertFalse(badTarget.activate);
        // Groups are listed in the order they first appear in the rules: units, then names.
        assertEquals(Arrays.asList("units", "names"), new ArrayList<>(ReplaceManager.groups));
    }

    /* RuleSaveTask(2) writes the rules with SpeakerDao2(3); ReplaceManager reads them back with it. */
    @Test
    public void savedRulesAreReadBackAndApplied() {
        ReplaceRule off = rule("names", "surname", "Smith", "Jones", false);
        off.activate = false;
        // An empty text is used only to install and rebuild the two rules.
        apply(Arrays.asList(rule("units", "km", "(\\d+)km", "$1 kilometres", true), off), "");
        StringWriter out = new StringWriter();
        new SpeakerDao2(3).write(new ReplaceConfig(new ArrayList<>(ReplaceManager.rules)), out);

        ReplaceConfig config = (ReplaceConfig) new SpeakerDao2(3).read(
                new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)), ReplaceConfig.class);
        assertEquals(2, config.replaces.size());
        ReplaceRule km = config.replaces.get(0);
        assertEquals("units", km.group);
        assertEquals("km", km.name);
        assertTrue(km.regex);
        // The compiled pattern is not written out, so the read rules need the rebuild inside apply
        // before they can match.
        assertNull(km.pattern);
        assertFalse(config.replaces.get(1).activate);
        // "7km" becomes "7 kilometres"; Smith stays because the second rule was read back switched
        // off.
        assertEquals("Smith ran 7 kilometres", apply(config.replaces, "Smith ran 7km"));
    }
}
