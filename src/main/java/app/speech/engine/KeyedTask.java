/*
 * Base task that reports its key and delegates the actual work to a subclass's execute. getKey
 * returns "0" when no key was set.
 */
package app.speech.engine;

import app.registry.ErrorCode2;

public abstract class KeyedTask implements KeyedRunnable {
    public final String key;
    public final ErrorCode2 registry;

    public KeyedTask(String key, ErrorCode2 registry) {
        this.key = key;
        this.registry = registry;
    }

    @Override
    public final String getKey() {
        return key == null ? "0" : key;
    }

    @Override
    public final void run() {
        String k = key;
        ErrorCode2 reg = registry;
        if (k != null && reg != null) {
            boolean isCallback = ((MultiMap) reg.holder).entries.get(k) instanceof ResultCallback;
        }
        execute();
        if (k != null && reg != null) {
            boolean isCallback = ((MultiMap) reg.holder).entries.get(k) instanceof ResultCallback;
        }
    }

    /**
     * Subclasses put their work here; run calls it once for each run call.
     */
    public abstract void execute();
}
