/*
 * Builds the list of engines that appear in the speaker database and posts it as LiveData. The
 * constructor registers the view model in a static slot and loads at once, and reload later reruns
 * the load on that instance. The load reads one string column of speaker data and removes
 * duplicate values. It then reads all engines and a table of group counts. Each engine's count
 * comes from the row whose group equals the engine's code. Only engines whose code appears among
 * the speaker values are posted, in the order getAllEngines returned them.
 */
package app.speaker;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import daos.DaoImpl;
import app.engine.EngineRepository;
import app.speaker.util.SpeakerUtil;
import app.speech.engine.StringDecoder;
import app.tts.db.SpeakerDao2;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.speaker.GroupCount;

public final class SpeakerViewModel extends ViewModel {
    /**
     * Holds the most recently constructed instance; reload does nothing until one exists.
     */
    public static SpeakerViewModel instance;
    /**
     * Raw type; the value posted is a List of Engine.
     */
    public final MutableLiveData speakers = new MutableLiveData();

    public SpeakerViewModel() {
        instance = this;
        // The queries run on whatever thread constructs the view model, before the constructor
        // returns.
        loadData();
    }

    public static void reload() {
        SpeakerViewModel vm = instance;
        if (vm != null) vm.loadData();
    }

    public final void loadData() {
        // 通过 speakerDao 查询一列字符串
        AppDatabase db = SpeakerUtil.getAppDatabase();
        SpeakerDao2 speakerDao = (SpeakerDao2) db.speakerDao();
        StringDecoder.decode("", "");
        RoomSQLiteQuery idQuery = RoomSQLiteQuery.acquire(
                StringDecoder.decode("", ""), 0);
        RoomDatabase roomDb = speakerDao.database;
        roomDb.assertNotSuspendingTransaction();
        Cursor cursor = roomDb.query(idQuery, null);
        List<String> speakerIds;
        // finally closes the cursor and releases the pooled query even if reading a row throws.
        try {
            speakerIds = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A null column value is kept as null, and the HashSet below keeps at most one
                // null.
                speakerIds.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
            idQuery.release();
        }
        // Each query opens its own database handle and closes it when done; the count query below
        // opens a new one.
        db.close();

        // 去重
        Set<String> uniqueIds = new HashSet<>(speakerIds);

        List<Engine> usedSpeakers = new ArrayList<>(uniqueIds.size());

        // 从引擎数据库查询引擎
        AppDatabase engineDb = EngineRepository.openDatabase();
        List<Engine> engines = ((DaoImpl) engineDb.engineDao()).getAllEngines();
        engineDb.close();

        // 按分组统计数量
        Map<String, Integer> countMap = new HashMap<>();
        AppDatabase db2 = SpeakerUtil.getAppDatabase();
        SpeakerDao2 speakerDao2 = (SpeakerDao2) db2.speakerDao();
        StringDecoder.decode("", "");
        RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire(
                StringDecoder.decode("", ""), 0);
        RoomDatabase roomDb2 = speakerDao2.database;
        roomDb2.assertNotSuspendingTransaction();
        Cursor countCursor = roomDb2.query(countQuery, null);
        List<GroupCount> groupCounts;
        try {
            groupCounts = new ArrayList<>(countCursor.getCount());
            while (countCursor.moveToNext()) {
                GroupCount groupCount = new GroupCount();
                if (countCursor.isNull(0)) {
                    groupCount.group = null;
                } else {
                    groupCount.group = countCursor.getString(0);
                }
                groupCount.count = countCursor.getInt(1);
                groupCounts.add(groupCount);
            }
        } finally {
            countCursor.close();
            countQuery.release();
        }
        db2.close();

        for (GroupCount g : groupCounts) {
            // If two rows share a group, the later row's count wins; a null group is a valid
            // HashMap key.
            countMap.put(g.group, g.count);
        }

        // 设置每个引擎的数量
        for (Engine engine : engines) {
            Integer count = countMap.get(engine.code);
            // Engines with no matching group row get a count of 0 rather than keeping an earlier
            // value.
            engine.count = count != null ? count : 0;
        }

        // 匹配引擎
        for (Engine engine : engines) {
            if (uniqueIds.contains(engine.code)) {
                usedSpeakers.add(engine);
            }
        }

        // postValue may be called from any thread; observers receive the value on the main thread,
        // and posts made close together may reach them only as the last value.
        speakers.postValue(usedSpeakers);
    }
}
