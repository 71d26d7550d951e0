package app.window;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public class BackCallbackHelper {
    public OnBackInvokedCallback callback;

    public void register(BackAnimationCallback listener, View view, boolean applyToContent) {
        if (callback != null) return;
        OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
        if (dispatcher == null) return;

        int priority = applyToContent ? OnBackInvokedDispatcher.PRIORITY_OVERLAY : OnBackInvokedDispatcher.PRIORITY_DEFAULT;
        this.callback = createCallback(listener);

        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public void unregister(View view) {
        OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
        if (dispatcher == null) return;

        dispatcher.unregisterOnBackInvokedCallback(callback);
        callback = null;
    }

    public OnBackInvokedCallback createCallback(BackAnimationCallback listener) {
        Objects.requireNonNull(listener);
        return new BackInvokedCallbackAdapter(0, listener);
    }
}
