package click;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.speech.engine.StringDecoder;
import app.speech.engine.TaskDialog;

import forms.SelectionListener;

import java.util.concurrent.atomic.AtomicReference;

import org.fenvobex.multitts.ui.other.LoginActivity;

import presenter.BasePresenter;

/**
 * kind 4: the engine form's sign-in button opens LoginActivity for the engine's URL (request 7);
 * kind 15: the search of LoginActivity loads the typed address;
 * kind 18: a picked value is kept in an AtomicReference.
 */
public final class ClickHandler implements View.OnClickListener, BasePresenter, SelectionListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        TaskDialog form = (TaskDialog) target;
        Activity activity = (Activity) form.context;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), form.engine.url);
        intent.putExtra(StringDecoder.decode("", ""), form.engine.name);
        activity.startActivityForResult(intent, 7);
    }

    @Override
    public void filterItems(String pageKey, String query) {
        if (query != null) {
            ((LoginActivity) target).webView.loadUrl(query);
        }
    }

    @Override
    public void onSelected(String value) {
        ((AtomicReference) target).set(value);
    }
}
