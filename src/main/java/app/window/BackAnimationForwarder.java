package app.window;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import activity.BackEventCompat;

public final class BackAnimationForwarder implements OnBackAnimationCallback {
    public final BackAnimationCallback listener;
    public final BackAnimationHost owner;

    public BackAnimationForwarder(BackAnimationHost owner, BackAnimationCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onBackCancelled() {
        if (owner.callback != null) listener.cancel();
    }

    @Override
    public final void onBackInvoked() {
        listener.invoke();
    }

    @Override
    public final void onBackProgressed(BackEvent backEvent) {
        if (owner.callback != null) listener.progress(new BackEventCompat(backEvent));
    }

    @Override
    public final void onBackStarted(BackEvent backEvent) {
        if (owner.callback != null) listener.start(new BackEventCompat(backEvent));
    }
}
