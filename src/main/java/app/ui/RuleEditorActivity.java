package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.engine2.DoneCallback;

import java.util.HashMap;
import java.util.Map;

import org.fenvobex.multitts.R;

/** Edits a rule in place; the callback runs after a save that passed the checks. */
public abstract class RuleEditorActivity<T> extends AppCompatActivity {
    /* Rule and callback handed to start(), per editor class. */
    private static final Map<Class<?>, Object[]> pending = new HashMap<>();

    public T rule;
    public DoneCallback callback;
    public EditText nameInput;
    public EditText groupInput;
    public CheckBox activateBox;

    protected static void open(Context context, Class<? extends RuleEditorActivity<?>> editor, Object rule, DoneCallback callback) {
        pending.put(editor, new Object[] {rule, callback});
        Intent intent = new Intent(context, editor);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sets the layout and shows the rule's fields. */
    protected abstract void bind();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] handed = pending.get(getClass());
        if (handed != null) {
            rule = (T) handed[0];
            callback = (DoneCallback) handed[1];
        }
        if (rule == null) {
            finish();
            return;
        }
        bind();
    }

    /** Whether the name is given; shows a message when it is not. */
    protected boolean hasName(String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.error_name_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Ends an edit whose values were stored into the rule. */
    protected void saved() {
        pending.remove(getClass());
        if (callback != null) {
            callback.done();
        }
        finish();
    }
}
