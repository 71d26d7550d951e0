package app.speaker.util;

import C4.DatabaseBuilder;

import O5.SpeakerDao;

import Z1.StringDecoder;

import android.text.TextUtils;

import androidx.room.l_2;

import app.engine2.SpeakerChanges;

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
        l_2 builder = DatabaseBuilder.create(AppContext.getApplication(), StringDecoder.decode("", ""));
        builder.b();
        builder.i_2 = true;
        AppDatabase database = (AppDatabase) builder.a();
        SpeakerDao speaker2 = (SpeakerDao) database.speakerDao();
        speaker = speaker2.findSpeaker(code);
        database.close();
        if (speaker != null) cache.put(code, speaker);
        return speaker;
    }

    public static void evict(String str) {
        if (speakerCache.remove(str) != null) {
            SpeakerChanges.pending.add(str);
        }
    }
}
