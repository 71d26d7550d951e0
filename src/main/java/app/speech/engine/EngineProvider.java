/*
 * Stores string entries by int index in a concurrent map, next to a config that carries a cache
 * key. Entries can be written, replaced and removed from any thread.
 */
package app.speech.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EngineProvider {
    public final Config config;

    public final Map<Integer, String> entries = new ConcurrentHashMap<>();

    public EngineProvider(Config config) {
        this.config = config;
    }

    /**
     * A later write to the same index replaces the earlier value.
     */
    public void writeEntry(int index, String value) {
        entries.put(index, value);
    }

    public void removeEntry(int index, boolean keepValue) {
        // With keepValue true the entry stays in the map; only false removes it.
        if (!keepValue) {
            entries.remove(index);
        }
    }

    public static final class Config {
        public final String cacheKey;

        public Config(String cacheKey) {
            this.cacheKey = cacheKey;
        }
    }
}
