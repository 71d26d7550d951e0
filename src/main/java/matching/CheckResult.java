package matching;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.fenvobex.multitts.tts.role.RoleRule;

/** Splits a text at the places where the text of an exact role rule occurs; useSystemTts is the setting it was built for. */
public final class CheckResult {
    public final boolean useSystemTts;
    private final List<RoleRule> rules;

    public CheckResult(boolean useSystemTts) {
        this(new ArrayList(), useSystemTts);
    }

    public CheckResult(ArrayList rules, boolean useSystemTts) {
        this.rules = new ArrayList<RoleRule>(rules);
        this.useSystemTts = useSystemTts;
    }

    /** Parts of the text in order: a matched rule text paired with its rule, the text between with null. */
    public List<Pair<RoleRule, String>> split(String text) {
        List<Pair<RoleRule, String>> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            RoleRule found = null;
            for (RoleRule rule : rules) {
                String word = rule.regex;
                if (!word.isEmpty() && (found == null || word.length() > found.regex.length())
                        && text.regionMatches(true, i, word, 0, word.length())) {
                    found = rule;
                }
            }
            if (found == null) {
                i++;
                continue;
            }
            if (i > start) {
                parts.add(new Pair<>(null, text.substring(start, i)));
            }
            int end = i + found.regex.length();
            parts.add(new Pair<>(found, text.substring(i, end)));
            start = i = end;
        }
        if (start < text.length()) {
            parts.add(new Pair<>(null, text.substring(start)));
        }
        return parts;
    }
}
