/*
 * Tests RoleRuleManager's static role state: rules added with addRule, or read back through
 * SpeakerDao2(3) and compiled, split a text into matched and unmatched parts, keep group order,
 * and offer abstract roles as selectable names.
 */
package app.role.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenvobex.multitts.tts.role.RoleConfig;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tts.db.SpeakerDao2;

@RunWith(RobolectricTestRunner.class)
public class RoleRuleManagerTest {

    /**
     * speakerId is "edge" plus the name, for example "edgeHero"; the constructor's second argument
     * is null.
     */
    private static RoleRule rule(String group, String name, boolean isAbstract) {
        RoleRule rule = new RoleRule(name, null);
        rule.group = group;
        rule.speakerId = "edge" + name;
        rule.isAbstract = isAbstract;
        return rule;
    }

    /**
     * One entry per split part: the matching rule's name, or null for text that no rule matched.
     */
    private static List<String> matched(String text) {
        List<String> names = new ArrayList<>();
        for (Pair<RoleRule, String> part : RoleRuleManager.matcher.split(text)) {
            names.add(part.first == null ? null : part.first.name);
        }
        return names;
    }

    @Test
    public void addedExactRulesSplitTheTextAndAbstractNamesAreOffered() {
        // Replaces the shared static list so earlier tests leave no roles behind.
        RoleRuleManager.roles = new ArrayList();
        RoleRule hero = rule("book", "Hero", false);
        RoleRuleManager.addRule(hero);
        RoleRule narrator = rule("voices", "Narrator", true);
        narrator.activate = false;
        RoleRuleManager.addRule(narrator);

        // After addRule, Hero's regex equals its name.
        assertEquals("Hero", hero.regex);
        // Narrator comes first although Hero was added first.
        assertEquals(Arrays.asList(narrator, hero), RoleRuleManager.roles);
        // "Ask the " is unmatched, "hero" matches Hero despite the lower case, and " now" is
        // unmatched; the inactive Narrator matches nothing.
        assertEquals(Arrays.asList(null, "Hero", null), matched("Ask the hero now"));
        assertEquals(Arrays.asList("voices", "book"), new ArrayList<>(RoleRuleManager.groups));
        // The default and any-role names come first, then Narrator: it is offered although
        // inactive, while Hero, not abstract, is not.
        assertEquals(Arrays.asList(RoleRuleManager.defaultRoleName, RoleRuleManager.anyRoleName, "Narrator"),
                RoleRuleManager.getSelectableNames());
    }

    /* RuleSaveTask(3) writes the roles with SpeakerDao2(3); RoleRuleManager reads them back with it. */
    @Test
    public void savedRulesAreReadBackAndIndexed() {
        RoleRule hero = rule("book", "Hero", false);
        hero.matchAfter = true;
        StringWriter out = new StringWriter();
        new SpeakerDao2(3).write(new RoleConfig(new ArrayList<>(Arrays.asList(hero, rule("voices", "Narrator", true)))), out);

        RoleConfig config = (RoleConfig) new SpeakerDao2(3).read(
                new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)), RoleConfig.class);
        // Roles read from a file carry no pattern, so each is compiled and the index rebuilt
        // before matching.
        RoleRuleManager.roles = config.roles;
        for (RoleRule rule : config.roles) {
            RoleRuleManager.compileRule(rule);
        }
        RoleRuleManager.rebuildRuleIndex();
        RoleRule read = config.roles.get(0);
        // speakerId, matchAfter and isAbstract survive the round trip, and pattern is not written.
        assertEquals("edgeHero", read.speakerId);
        assertTrue(read.matchAfter);
        assertTrue(config.roles.get(1).isAbstract);
        assertNull(read.pattern);
        // A match that ends the text leaves no trailing unmatched part. Here, as in the first
        // test, the group order follows the role order.
        assertEquals(Arrays.asList(null, "Hero"), matched("Ask the Hero"));
        assertEquals(Arrays.asList("book", "voices"), new ArrayList<>(RoleRuleManager.groups));
    }
}
