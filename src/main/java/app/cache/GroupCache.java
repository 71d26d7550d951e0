/*
 * Static, process-wide caches. get creates one SpeakerFileCache per group name on first request
 * and returns that same instance on later calls.
 */
package app.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.WeakHashMap;

import app.speaker.cache.SpeakerFileCache;

/* Speaker avatars by file, and the speaker file cache of each engine group. */
public final class GroupCache {
    public static final WeakHashMap cache = new WeakHashMap();
    public static final HashMap<String, SpeakerFileCache> instances = new HashMap<>();

    private GroupCache() {
    }

    /**
     * Synchronized on the class so two threads asking for the same group cannot build two caches.
     * A new cache gets -1 and the group as its listKey.
     */
    public static synchronized SpeakerFileCache get(Context context, String group) {
        SpeakerFileCache fileCache = instances.get(group);
        if (fileCache == null) {
            fileCache = new SpeakerFileCache(context, -1);
            fileCache.listKey = group;
            instances.put(group, fileCache);
        }
        return fileCache;
    }
}
