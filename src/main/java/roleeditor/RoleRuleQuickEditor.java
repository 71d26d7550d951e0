/*
 * Shows a role rule's fields in editable views and copies them back into that same rule object
 * when the save button is pressed. start hands the rule and callback to the inherited open. bind
 * reads rule directly, so rule must be set before bind runs. save writes nothing to the rule when
 * either the name check or the regex check fails.
 */
package roleeditor;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.engine2.DoneCallback;
import app.ui.RuleEditorActivity;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.ui.setting.SettingActivity;

/** Edits a role rule in place; the callback runs after a save that passed the checks. */
public class RoleRuleQuickEditor extends RuleEditorActivity<RoleRule> {
    /**
     * These are extra inputs beyond the inherited name, group and activate views; bind looks them
     * all up.
     */
    public EditText regexInput;
    public EditText speakerIdInput;
    public EditText speakerNameInput;
    public CheckBox beforeBox;
    public CheckBox afterBox;

    public static void start(Context context, RoleRule rule, DoneCallback callback) {
        open(context, RoleRuleQuickEditor.class, rule, callback);
    }

    @Override
    protected void bind() {
        setContentView(R.layout.activity_role_rule_editor);
        nameInput = findViewById(R.id.role_rule_name);
        groupInput = findViewById(R.id.role_rule_group);
        regexInput = findViewById(R.id.role_rule_regex);
        speakerIdInput = findViewById(R.id.role_rule_speaker_id);
        speakerNameInput = findViewById(R.id.role_rule_speaker_name);
        beforeBox = findViewById(R.id.role_rule_before);
        afterBox = findViewById(R.id.role_rule_after);
        activateBox = findViewById(R.id.role_rule_activate);
        nameInput.setText(rule.name);
        groupInput.setText(rule.group);
        regexInput.setText(rule.regex);
        speakerIdInput.setText(rule.speakerId);
        speakerNameInput.setText(rule.speakerName);
        beforeBox.setChecked(rule.matchBefore);
        afterBox.setChecked(rule.matchAfter);
        activateBox.setChecked(rule.activate);
        // The method reference passes the clicked view to save, which does not use it.
        findViewById(R.id.role_rule_save).setOnClickListener(this::save);
    }

    public void save(View view) {
        String name = nameInput.getText().toString();
        String regex = regexInput.getText().toString();
        // Both checks run before any field is written, so a rejected save leaves the rule exactly
        // as it was.
        if (!hasName(name)) {
            return;
        }
        if (!SettingActivity.isValidRegex(this, regex)) {
            return;
        }
        rule.name = name;
        rule.group = groupInput.getText().toString();
        rule.regex = regex;
        rule.speakerId = speakerIdInput.getText().toString();
        rule.speakerName = speakerNameInput.getText().toString();
        rule.matchBefore = beforeBox.isChecked();
        rule.matchAfter = afterBox.isChecked();
        rule.activate = activateBox.isChecked();
        // This is called only after every field is copied, so whatever saved() triggers sees the
        // complete rule.
        saved();
    }
}
