/*
 * Keeps model caches in a static map by key. Each cache pairs an asset store, which lists bundled
 * files through an AssetManager, with a disk store that holds record snapshots by key. Both the
 * map and the disk store are concurrent maps, so threads can read and write them at the same time.
 */
package app.speech.engine;

import android.content.res.AssetManager;

import records.Record;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Model caches by key: bundled models in the assets and downloaded ones on disk. */
public final class PathResolver {
    /**
     * Static, so one map serves the whole process; getCache returns null for a key that was never
     * put in.
     */
    public static final Map<String, ModelCache> caches = new ConcurrentHashMap<>();

    public static ModelCache getCache(String key) {
        return caches.get(key);
    }

    public static final class ModelCache {
        public final ModelStore store;
        private final DiskStore disk;

        public ModelCache(AssetManager assets, DiskStore disk) {
            // The asset store is built here from the AssetManager; the disk store is supplied by
            // the caller.
            this.store = new ModelStore(assets);
            this.disk = disk;
        }

        public DiskStore diskStore() {
            return disk;
        }
    }

    public static final class ModelStore {
        private final AssetManager assets;

        public ModelStore(AssetManager assets) {
            this.assets = assets;
        }

        public List<String> list(String path) throws IOException {
            String[] names = assets.list(path);
            // A null listing stays null; otherwise the names are wrapped in a fixed-size list that
            // cannot grow or shrink.
            return names == null ? null : Arrays.asList(names);
        }
    }

    public static final class DiskStore {
        private final Map<String, Snapshot> entries = new ConcurrentHashMap<>();

        public Set<String> keys() {
            // Returns a live view of the keys: keys added later appear in it, and removing a key
            // from it removes that entry.
            return entries.keySet();
        }

        public Snapshot get(String key) {
            return entries.get(key);
        }

        public void put(String key, Snapshot snapshot) {
            entries.put(key, snapshot);
        }
    }

    public static final class Snapshot {
        public final Record[] records;

        public Snapshot(Record[] records) {
            // The array is stored as given, so later changes to it also show through the snapshot.
            this.records = records;
        }
    }
}
