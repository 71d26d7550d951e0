/*
 * Tests AppDatabase persistence through its DAOs. Saved rows come back after a close and reopen
 * with their set fields and stored defaults; saving under an existing key replaces the row, and
 * each delete removes only the rows it names. open() builds the database with main-thread queries
 * allowed, so DAO calls can run directly on the test thread.
 */
package org.fenvobex.multitts.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.role.VoicePair;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseBuilder;
import app.speaker.util.SpeakerUtil;
import app.tts.db.SpeakerDao2;
import daos.DaoImpl;

/*
 * The app opens its database under a hidden (empty) name, which Room refuses; these tests open the same
 * AppDatabase under a name of their own and save rows the way EngineRepository, SpeakerUtil, VoiceCache and
 * VoicePair do once their database is open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * DatabaseBuilder.create returns a Room builder for the given file name;
     * allowMainThreadQueries is needed because Room otherwise rejects DAO queries on the main
     * thread, where the test runs.
     */
    private static AppDatabase open() {
        RoomDatabase.Builder<AppDatabase> builder = DatabaseBuilder.create(RuntimeEnvironment.getApplication(), "test.db");
        builder.allowMainThreadQueries();
        return builder.build();
    }

    /**
     * speed is set to 1.5 so that a non-default value can be checked after reopening; pitch and
     * sample rate keep whatever the constructor gives them.
     */
    private static Speaker speaker(String code, String name) {
        Speaker speaker = new Speaker(code);
        speaker.name = name;
        speaker.speed = 1.5f;
        return speaker;
    }

    /**
     * The engine DAO is cast to DaoImpl to reach its data inserter. The insert runs in an explicit
     * transaction that setTransactionSuccessful commits; endTransaction sits in finally so the
     * transaction is always ended, and an insert that throws is rolled back.
     */
    private static void insertEngines(AppDatabase db, List<Engine> engines) {
        DaoImpl dao = (DaoImpl) db.engineDao();
        db.beginTransaction();
        try {
            dao.data.insert(engines);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Test
    public void savedEngineSpeakersVoiceItemAndPairComeBackAfterReopen() {
        AppDatabase db = open();
        Engine engine = new Engine("edge", "Edge voices");
        engine.url = "http://127.0.0.1/tts";
        engine.header = "{\"Accept\":\"audio/wav\"}";
        insertEngines(db, Collections.singletonList(engine));
        List<Speaker> speakers = Arrays.asList(speaker("alloy", "Alloy"), speaker("nova", "Nova"));
        // saveSpeakerGroup returns 2 for the two speakers and fills in each speaker's id, which is
        // read right after; the two ids must differ.
        assertEquals(2, SpeakerUtil.saveSpeakerGroup(db.speakerDao(), speakers, "edge", new HashSet<>()));
        String firstId = speakers.get(0).id;
        assertNotEquals(firstId, speakers.get(1).id);
        // The voice item and the pair both point at the first speaker by that id.
        db.voiceItemDao().insertAll(Collections.singletonList(new VoiceItem("narrators", "Narrator", firstId)));
        db.voicePairDao().insertPairs(Collections.singletonList(new VoicePair("Alice", firstId)));
        // Closing and reopening makes every read below come from the stored file.
        db.close();

        db = open();
        DaoImpl engineDao = (DaoImpl) db.engineDao();
        assertEquals(1, engineDao.getAllEngines().size());
        // The engine comes back with its name, url and header unchanged.
        Engine readEngine = engineDao.findEngine("edge");
        assertEquals("Edge voices", readEngine.name);
        assertEquals("http://127.0.0.1/tts", readEngine.url);
        assertEquals("{\"Accept\":\"audio/wav\"}", readEngine.header);
        ArrayList<Speaker> group = ((SpeakerDao2) db.speakerDao()).findByGroup("edge");
        assertEquals(2, group.size());
        Speaker first = db.speakerDao().findSpeaker(firstId);
        assertEquals("alloy", first.code);
        assertEquals("Alloy", first.name);
        assertEquals("edge", first.group);
        // Sample rate 16000 and pitch 1 were never set by the test, so they are the values stored
        // by default, while the speed of 1.5 set in speaker() survives.
        assertEquals(16000, first.sampleRate);
        assertEquals(1.5f, first.speed, 0f);
        assertEquals(1f, first.pitch, 0f);
        List<VoiceItem> items = ((DaoImpl) db.voiceItemDao()).getAllItems();
        assertEquals(1, items.size());
        assertEquals("narrators", items.get(0).group);
        assertEquals(firstId, items.get(0).value);
        // activate is never set by the test, yet a stored item reads back as true.
        assertTrue(items.get(0).activate);
        List<VoicePair> pairs = db.voicePairDao().getAllPairs();
        assertEquals(1, pairs.size());
        assertEquals("Alice", pairs.get(0).person);
        assertEquals(firstId, pairs.get(0).voice);
        db.close();
    }

    @Test
    public void savingUnderAStoredKeyReplacesTheRowAndDeletesHitOnlyTheirRows() {
        AppDatabase db = open();
        insertEngines(db, Arrays.asList(new Engine("edge", "Old name"), new Engine("http", "Custom")));
        // The second insert reuses the code edge, so it replaces the first row: two engines
        // remain, and edge carries the new name.
        insertEngines(db, Collections.singletonList(new Engine("edge", "New name")));
        SpeakerDao2 speakerDao = (SpeakerDao2) db.speakerDao();
        SpeakerUtil.saveSpeakerGroup(speakerDao, Arrays.asList(speaker("alloy", "Alloy"), speaker("nova", "Nova")), "edge", new HashSet<>());
        SpeakerUtil.saveSpeakerGroup(speakerDao, Collections.singletonList(speaker("echo", "Echo")), "http", new HashSet<>());
        db.voicePairDao().insertPairs(Arrays.asList(new VoicePair("Alice", "v1"), new VoicePair("Bob", "v2")));
        // Saving the same person again replaces that pair, leaving its voice as v3 and the other
        // person's pair as v2.
        db.voicePairDao().insertPairs(Collections.singletonList(new VoicePair("Alice", "v3")));
        VoiceItem kept = new VoiceItem("narrators", "Narrator", "v1");
        VoiceItem dropped = new VoiceItem("narrators", "Villain", "v2");
        db.voiceItemDao().insertAll(Arrays.asList(kept, dropped));

        // Each delete is by a different key: speakers by group, a pair by person, and a voice item
        // by the entity itself.
        speakerDao.deleteByGroup("edge");
        db.voicePairDao().deletePair("Bob");
        db.voiceItemDao().deleteItem(dropped);

        DaoImpl engineDao = (DaoImpl) db.engineDao();
        // Deleting speakers does not touch engines, so both engine rows remain.
        assertEquals(2, engineDao.getAllEngines().size());
        assertEquals("New name", engineDao.findEngine("edge").name);
        // Only the speaker saved under http is left once the edge group is deleted.
        assertEquals(1, speakerDao.getAll().size());
        assertEquals("echo", speakerDao.getAll().get(0).code);
        List<VoicePair> pairs = db.voicePairDao().getAllPairs();
        assertEquals(1, pairs.size());
        // The pair left after deleting the second person is the replaced one, with voice v3.
        assertEquals("v3", pairs.get(0).voice);
        // assertEquals compares list elements with equals, so this passes only if VoiceItem
        // equality compares field values rather than identity, since the row read back is a new
        // object.
        assertEquals(Collections.singletonList(kept), ((DaoImpl) db.voiceItemDao()).getAllItems());
        // findEngine returns null for a code that was never stored, rather than throwing.
        assertNull(engineDao.findEngine("none"));
        db.close();
    }
}
