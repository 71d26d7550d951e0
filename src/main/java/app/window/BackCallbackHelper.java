/*
 * Registers at most one back-invoked callback with the dispatcher found from a view, and removes
 * it again. The held callback doubles as the registered flag that BackAnimationForwarder checks
 * before passing on gesture progress.
 */
package app.window;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.google.android.material.motion.MaterialBackHandler;

import java.util.Objects;

public class BackCallbackHelper {
    public OnBackInvokedCallback callback;

    public void register(MaterialBackHandler listener, View view, boolean applyToContent) {
        if (callback != null) return;
        OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
        if (dispatcher == null) return;

        // Overlay priority is higher than default, so when applied to content this callback gets
        // back events before default-priority callbacks.
        int priority = applyToContent ? OnBackInvokedDispatcher.PRIORITY_OVERLAY : OnBackInvokedDispatcher.PRIORITY_DEFAULT;
        this.callback = createCallback(listener);

        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public void unregister(View view) {
        OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
        if (dispatcher == null) return;

        dispatcher.unregisterOnBackInvokedCallback(callback);
        // Cleared only when a dispatcher is found, so a view with no dispatcher leaves the helper
        // still counting as registered, and register() then returns early.
        callback = null;
    }

    public OnBackInvokedCallback createCallback(MaterialBackHandler listener) {
        Objects.requireNonNull(listener);
        return new BackInvokedCallbackAdapter(0, listener);
    }
}
