package app.speech.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Entries by key; {@code multi} tells whether a key may hold several values. */
public final class MultiMap {
    public final boolean multi;
    public final Map<String, Object> entries = new ConcurrentHashMap<>();

    public MultiMap(boolean multi) {
        this.multi = multi;
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public Object put(String key, Object value) {
        return entries.put(key, value);
    }

    public Object remove(String key) {
        return entries.remove(key);
    }
}
