package role;

import app.engine2.DoneCallback;
import app.replace.ui.RuleGroupAdapter;
import app.role.match.RoleRuleManager;

import org.fenvobex.multitts.tts.role.RoleRule;

/** kind 1: a role rule made in the editor joins the rules (saved) and its group on RoleActivity. */
public final class RoleListener implements DoneCallback {
    public final RuleGroupAdapter adapter;
    public final RoleRule rule;
    public final int kind;

    public RoleListener(RuleGroupAdapter adapter, RoleRule rule, int kind) {
        this.adapter = adapter;
        this.rule = rule;
        this.kind = kind;
    }

    @Override
    public void done() {
        adapter.filteredItems.add(rule);
        RoleRuleManager.addRule(rule);
        adapter.addRole(rule);
    }
}
