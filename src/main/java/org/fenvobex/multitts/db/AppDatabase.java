/*
 * Room database declaration exposing four DAOs; Room generates the concrete implementation.
 */
package org.fenvobex.multitts.db;

import app.tts.db.LongIndex;
import app.tts.db.SpeakerDao;
import app.tts.db.VoiceItemDao;
import dao.VoicePairDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract LongIndex engineDao();
    public abstract SpeakerDao speakerDao();
    public abstract VoiceItemDao voiceItemDao();
    public abstract VoicePairDao voicePairDao();
}
