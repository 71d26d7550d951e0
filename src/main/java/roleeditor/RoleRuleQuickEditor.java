package roleeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.engine2.DoneCallback;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.ui.setting.SettingActivity;

/** Edits a role rule in place; the callback runs after a save that passed the checks. */
public class RoleRuleQuickEditor extends AppCompatActivity {
    public static RoleRule pendingRule;
    public static DoneCallback pendingCallback;

    public RoleRule rule;
    public DoneCallback callback;
    public EditText nameInput;
    public EditText groupInput;
    public EditText regexInput;
    public EditText speakerIdInput;
    public EditText speakerNameInput;
    public CheckBox beforeBox;
    public CheckBox afterBox;
    public CheckBox activateBox;

    public static void start(Context context, RoleRule rule, DoneCallback callback) {
        pendingRule = rule;
        pendingCallback = callback;
        Intent intent = new Intent(context, RoleRuleQuickEditor.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rule = pendingRule;
        callback = pendingCallback;
        if (rule == null) {
            finish();
            return;
        }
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
        findViewById(R.id.role_rule_save).setOnClickListener(this::save);
    }

    public void save(View view) {
        String name = nameInput.getText().toString();
        String regex = regexInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.error_name_empty), Toast.LENGTH_SHORT).show();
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
        pendingRule = null;
        pendingCallback = null;
        if (callback != null) {
            callback.done();
        }
        finish();
    }
}
