/*
 * Editor screen for a ReplaceRule built on RuleEditorActivity, which supplies the rule, the name,
 * group and activate fields, hasName and saved. bind fills the views from the rule and wires Test
 * and Save. test previews the replacement on sample text without touching the rule. save writes
 * the fields back only after the name and, in regex mode, the pattern have passed their checks,
 * then calls saved.
 */
package replaceeditor;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.engine2.DoneCallback;
import app.ui.RuleEditorActivity;

import java.util.regex.Pattern;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.ui.setting.SettingActivity;

/** Edits a replace rule in place; the callback runs after a save that passed the checks. */
public class AddReplaceActivity extends RuleEditorActivity<ReplaceRule> {
    public EditText sourceInput;
    public EditText targetInput;
    public CheckBox regexBox;
    public EditText sampleInput;
    public TextView resultView;

    /**
     * Opens this editor through the base class for the given rule and callback.
     */
    public static void start(Context context, ReplaceRule rule, DoneCallback callback) {
        open(context, AddReplaceActivity.class, rule, callback);
    }

    @Override
    protected void bind() {
        setContentView(R.layout.activity_add_replace);
        nameInput = findViewById(R.id.replace_name);
        groupInput = findViewById(R.id.replace_group);
        sourceInput = findViewById(R.id.replace_source);
        targetInput = findViewById(R.id.replace_target);
        regexBox = findViewById(R.id.replace_regex);
        activateBox = findViewById(R.id.replace_activate);
        sampleInput = findViewById(R.id.replace_sample);
        resultView = findViewById(R.id.replace_result);
        nameInput.setText(rule.name);
        groupInput.setText(rule.group);
        sourceInput.setText(rule.source);
        targetInput.setText(rule.target);
        regexBox.setChecked(rule.regex);
        activateBox.setChecked(rule.activate);
        // Method references, so the Test and Save buttons call test and save with the clicked
        // view.
        findViewById(R.id.replace_test).setOnClickListener(this::test);
        findViewById(R.id.replace_save).setOnClickListener(this::save);
    }

    public void test(View view) {
        String source = sourceInput.getText().toString();
        String target = targetInput.getText().toString();
        String sample = sampleInput.getText().toString();
        if (regexBox.isChecked()) {
            // An invalid pattern returns at once, so the preview keeps its earlier text.
            if (!SettingActivity.isValidRegex(this, source)) {
                return;
            }
            try {
                // The target is a replacement string, so $1 inserts group 1, and a bad reference
                // such as a missing group throws.
                resultView.setText(Pattern.compile(source).matcher(sample).replaceAll(target));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                // Shows the error text in place of a result.
                resultView.setText(e.getMessage());
            }
        } else {
            // An empty source keeps the sample unchanged, because replace("") would put the target
            // between every character, e.g. "ab" to "-a-b-".
            resultView.setText(source.isEmpty() ? sample : sample.replace(source, target));
        }
    }

    public void save(View view) {
        String name = nameInput.getText().toString();
        String source = sourceInput.getText().toString();
        // hasName comes from the base class and ends the save when the name fails its check.
        if (!hasName(name)) {
            return;
        }
        boolean regex = regexBox.isChecked();
        // Only regex rules need a valid pattern, so a plain rule can hold any text.
        if (regex && !SettingActivity.isValidRegex(this, source)) {
            return;
        }
        // Fields are written only after every check passes, so a failed save leaves the rule as it
        // was.
        rule.name = name;
        rule.group = groupInput.getText().toString();
        rule.source = source;
        rule.target = targetInput.getText().toString();
        rule.regex = regex;
        rule.activate = activateBox.isChecked();
        // The pattern is compiled once here for regex rules and cleared for plain ones.
        rule.pattern = regex ? Pattern.compile(source) : null;
        // The base class finishes the save here, and the callback runs from it.
        saved();
    }
}
