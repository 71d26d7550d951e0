/*
 * Process-wide event bus: listeners register on the single instance, and dispatch calls each one
 * on the caller's thread.
 */
package events;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventCenter {
    public interface Listener {
        void onEvent(int event, int arg, Bundle bundle);
    }

    private static final EventCenter INSTANCE = new EventCenter();
    /**
     * Copy-on-write list, so a listener can register or unregister during dispatch while the loop
     * runs over a snapshot.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        // addIfAbsent keeps a listener registered twice from getting each event twice.
        listeners.addIfAbsent(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(int event, int arg, Bundle bundle) {
        for (Listener listener : listeners) {
            listener.onEvent(event, arg, bundle);
        }
    }
}
