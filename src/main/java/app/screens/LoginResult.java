package app.screens;

import android.app.Activity;
import android.content.Intent;

import app.speech.engine.StringDecoder;

import org.fenvobex.multitts.ui.other.LoginActivity;

/** Hands a login value back to the screen that started LoginActivity (the engine form, request 7). */
public final class LoginResult {
    private LoginResult() {
    }

    public static void deliver(LoginActivity activity, String value) {
        activity.loginResult.set(value);
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode("", ""), value);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
