/*
 * Callback that stores each received string in an AtomicReference. The reference is either
 * supplied by the caller or created holding a Lazy, which the first onValue call replaces with a
 * String.
 */
package app.speech.engine;

import app.callback.Callback2;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicHolderSetter implements Callback2 {
    public final AtomicReference holder;

    public AtomicHolderSetter(AtomicReference holder) {
        this.holder = holder;
    }

    public AtomicHolderSetter(kotlin.Lazy initial) {
        this.holder = new AtomicReference<>(initial);
    }

    @Override
    public void onValue(String value) {
        holder.set(value);
    }
}
