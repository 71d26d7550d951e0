/*
 * Looks up speakers by code, serving repeat lookups from a shared in-memory map and falling back
 * to a one-off database query on a miss. Evicting a code that was cached also queues it in the
 * engine cache's pending set.
 */
package app.speaker.util;

import app.db.DatabaseBuilder;

import app.tts.db.SpeakerDao;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import androidx.room.RoomDatabase;

import app.engine2.EngineCache;

import java.util.concurrent.ConcurrentHashMap;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.speaker.Speaker;

public abstract class SpeakerCache {
    public static final ConcurrentHashMap speakerCache = new ConcurrentHashMap();

    public static Speaker getSpeaker(String code) {
        Speaker speaker = null;
        if (TextUtils.isEmpty(code)) return null;
        ConcurrentHashMap cache = speakerCache;
        if ((speaker = (Speaker) cache.get(code)) != null) return speaker;
        // Each miss builds, queries and closes its own database, and allowing main-thread queries
        // lets this synchronous lookup run even when it is called from the main thread.
        RoomDatabase.Builder<AppDatabase> builder = DatabaseBuilder.create(AppContext.getApplication(), StringDecoder.decode("", ""));
        builder.fallbackToDestructiveMigration();
        builder.allowMainThreadQueries();
        AppDatabase database = builder.build();
        SpeakerDao speaker2 = database.speakerDao();
        speaker = speaker2.findSpeaker(code);
        database.close();
        // Only a non-null result is cached, so a code that is absent from the database is queried
        // again on every call.
        if (speaker != null) cache.put(code, speaker);
        return speaker;
    }

    public static void evict(String str) {
        // The code is queued as pending only when an entry was actually removed; evicting an
        // uncached code does nothing.
        if (speakerCache.remove(str) != null) {
            EngineCache.pending.add(str);
        }
    }
}
