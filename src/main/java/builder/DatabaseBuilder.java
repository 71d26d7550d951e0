package builder;

import android.content.Context;

import app.engine2.DoneCallback;

import org.fenvobex.multitts.tts.role.RoleRule;

import roleeditor.RoleRuleQuickEditor;

public final class DatabaseBuilder {
    private DatabaseBuilder() {
    }

    /** Opens the role rule editor on the rule; the callback runs once it is saved. */
    public static void applyRule(Context context, RoleRule rule, DoneCallback callback) {
        RoleRuleQuickEditor.start(context, rule, callback);
    }
}
