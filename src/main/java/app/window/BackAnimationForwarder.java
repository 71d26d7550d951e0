/*
 * Relays the platform's predictive back callbacks to a Material back handler, wrapping each
 * platform BackEvent in a BackEventCompat. Start, progress and cancel are forwarded only while the
 * owning BackCallbackHelper still holds a callback, so those events are dropped once it has
 * unregistered. Invocation is forwarded every time.
 */
package app.window;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

import com.google.android.material.motion.MaterialBackHandler;

public final class BackAnimationForwarder implements OnBackAnimationCallback {
    public final MaterialBackHandler listener;
    public final BackCallbackHelper owner;

    public BackAnimationForwarder(BackCallbackHelper owner, MaterialBackHandler listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onBackCancelled() {
        if (owner.callback != null) listener.cancelBackProgress();
    }

    @Override
    public final void onBackInvoked() {
        listener.handleBackInvoked();
    }

    @Override
    public final void onBackProgressed(BackEvent backEvent) {
        if (owner.callback != null) listener.updateBackProgress(new BackEventCompat(backEvent));
    }

    @Override
    public final void onBackStarted(BackEvent backEvent) {
        if (owner.callback != null) listener.startBackProgress(new BackEventCompat(backEvent));
    }
}
