/*
 * Holds voice items in memory by group, tracks which activated items are still free for random
 * picking, and caches the voice each person key has been given. A Guava loading cache backed by
 * SpeakerFactory mode 0 gives a person key a random active voice of its group on first lookup and
 * keeps it until eviction or invalidate. The static initializer restores saved person-voice pairs,
 * loads items from the database, or from a stored file when the table is empty, then derives the
 * active map. All methods share the static maps, and edits write to the database and schedule a
 * save task.
 */
package app.role.match;

import app.db.DatabaseBuilder;

import tasks.RuleSaveTask;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.google.common.util.concurrent.UncheckedExecutionException;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import paths.PathUtils;
import androidx.sqlite.db.SupportSQLiteStatement;
import text.MessageBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.jni.Ngr;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.role.VoicePair;

import app.settings.AppSettings;
import app.export.AppUtils;
import app.http.TtsUtils;
import androidx.room.util.CursorUtil;
import app.speech.engine.StringDecoder;
import app.tts.db.SpeakerDao2;
import app.tts.db.TtsQueryStatement;
import app.tts.db.VoiceItemDao;
import daos.DaoImpl;

public abstract class VoiceCache {
    public static final String tag = VoiceCache.class.getSimpleName();
    /**
     * Set to all true whenever a person mapping is recorded or invalidated; no method in this
     * class reads them.
     */
    public static final boolean[] dirtyFlags = new boolean[]{true, true};
    /**
     * Every voice item per group, activated or not; the source from which the active lists are
     * rebuilt and refilled.
     */
    public static Map<String, List<VoiceItem>> groupItems;
    /**
     * Per group, the activated items not yet drawn by getRandomVoice; each pick removes an item,
     * so a list shrinks to empty and is then refilled from groupItems.
     */
    public static HashMap<String, List<VoiceItem>> activeGroups;
    /**
     * Maps a person key to its voice value; a miss calls SpeakerFactory mode 0, which picks a
     * random voice.
     */
    public static final LoadingCache voiceLoader;
    public static Ngr ngr;
    public static final HashMap lookup;
    public static final Pattern pattern;

    static {
        lookup = new HashMap();
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.updateLocaleOverride(AppUtils.getPreferredLocale());
        CacheBuilder settings = CacheBuilder.newBuilder();
        settings.concurrencyLevel(8);
        int maxTextLength = appSettings.maxTextLength;
        // Initial capacity and maximum size both use maxTextLength, so once about that many person
        // keys are held the cache evicts entries, and an evicted person may get a different random
        // voice on the next lookup.
        settings.initialCapacity(maxTextLength);
        settings.maximumSize(appSettings.maxTextLength);
        CacheRemovalListener cacheRemovalListener = new CacheRemovalListener(0);
        settings.removalListener(cacheRemovalListener);
        SpeakerFactory speakerFactory = new SpeakerFactory(0);
        voiceLoader = settings.build(speakerFactory);
        pattern = Pattern.compile(appSettings.exportFolder);
        Pattern.compile(appSettings.outputPath);
        Iterator<VoicePair> it = VoicePair.load().iterator();
        // Restored pairs are put directly into the cache, so those persons keep their saved voice
        // instead of getting a new random one; pairs with an empty voice are skipped.
        while (it.hasNext()) {
            VoicePair next = it.next();
            String voice = next.voice;
            if (!TextUtils.isEmpty(voice)) {
                String person = next.person;
                voiceLoader.put(person, voice);
            }
        }
        String logTag = tag;
        AppDatabase openDatabase = openDatabase();
        VoiceItemDao voiceItemDao = openDatabase.voiceItemDao();
        List<VoiceItem> currentList = null;
        groupItems = new HashMap();
        DaoImpl engineRepository = (DaoImpl) voiceItemDao;
        StringDecoder.decode("", "");
        String sql = StringDecoder.decode("", "");
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(sql, 0);
        RoomDatabase roomDatabase = engineRepository.database;
        // Room's check throws if this blocking query is run while a suspending transaction is
        // open.
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = roomDatabase.query(roomQuery, null);
        ArrayList<VoiceItem> items;
        try {
            int idColumn = CursorUtil.getColumnIndex(query, StringDecoder.decode("", ""));
            int groupColumn = CursorUtil.getColumnIndex(query, StringDecoder.decode("", ""));
            int activateColumn = CursorUtil.getColumnIndex(query, StringDecoder.decode("", ""));
            int nameColumn = CursorUtil.getColumnIndex(query, StringDecoder.decode("", ""));
            int valueColumn = CursorUtil.getColumnIndex(query, StringDecoder.decode("", ""));
            // Null text columns stay null on the item, and activate is true for any nonzero
            // integer.
            items = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                VoiceItem voiceItem = new VoiceItem();
                if (query.isNull(idColumn)) {
                    voiceItem.id = null;
                } else {
                    voiceItem.id = query.getString(idColumn);
                }
                if (query.isNull(groupColumn)) {
                    voiceItem.group = null;
                } else {
                    voiceItem.group = query.getString(groupColumn);
                }
                voiceItem.activate = query.getInt(activateColumn) != 0;
                if (query.isNull(nameColumn)) {
                    voiceItem.name = null;
                } else {
                    voiceItem.name = query.getString(nameColumn);
                }
                if (query.isNull(valueColumn)) {
                    voiceItem.value = null;
                } else {
                    voiceItem.value = query.getString(valueColumn);
                }
                items.add(voiceItem);
            }
        } finally {
            query.close();
            roomQuery.release();
        }
        openDatabase.close();
        if (!items.isEmpty()) {
            // Items are grouped by their group, reusing the last list while the group repeats
            String currentGroup = null;
            for (VoiceItem voiceItem : items) {
                // Items with the same group end up in one list even when they are not adjacent:
                // groups a, a, b, a give a with items 1, 2 and 4 and b with item 3.
                if (currentList != null && Objects.equals(currentGroup, voiceItem.group)) {
                    currentList.add(voiceItem);
                } else {
                    String group = voiceItem.group;
                    List<VoiceItem> list = groupItems.get(group);
                    if (list == null) {
                        list = new ArrayList<>();
                        groupItems.put(group, list);
                    }
                    list.add(voiceItem);
                    currentGroup = group;
                    currentList = list;
                }
            }
        }
        // The active map is built right after the database load, so getRandomVoice has lists even
        // when the file fallback below is not used.
        rebuildActiveMap();
        // With an empty table the items are read from the stored file instead
        if (items.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), sb);
            String path = TtsUtils.appendJoined("", "", sb);
            File file = new File(path);
            if (file.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    SpeakerDao2 speakerDao2 = new SpeakerDao2(3);
                    // The file contents replace groupItems, are turned into active lists, and are
                    // then written to the database, so later starts read the table instead of the
                    // file.
                    groupItems = (Map) speakerDao2.read(fileInputStream, Object.class);
                    rebuildActiveMap();
                    persistAll();
                    fileInputStream.close();
                } catch (FileNotFoundException e) {
                    // Read failures are only logged; groupItems and activeGroups keep whatever
                    // they held when the failing step ran.
                    AppUtils.logException(logTag, StringDecoder.decode("", ""), e);
                } catch (Exception e2) {
                    AppUtils.logException(logTag, StringDecoder.decode("", ""), e2);
                }
            } else {
                // Without a file both maps start empty, so every getRandomVoice call returns an
                // empty string until items are added.
                groupItems = new HashMap();
                activeGroups = new HashMap<>();
            }
        }
    }

    /**
     * Builds a new database handle on each call, allowing main-thread queries and recreating
     * tables when no migration path exists; every caller in this class closes it after use.
     */
    public static AppDatabase openDatabase() {
        RoomDatabase.Builder<AppDatabase> builder = DatabaseBuilder.create(AppContext.getApplication(), StringDecoder.decode("", ""));
        builder.fallbackToDestructiveMigration();
        builder.allowMainThreadQueries();
        return builder.build();
    }

    /**
     * Does nothing, not even the database delete, when the item's group has no list or an empty
     * one.
     */
    public static void removeItem(VoiceItem voiceItem) {
        String group = voiceItem.group;
        List<VoiceItem> list = groupItems.get(group);
        if (list != null && !list.isEmpty()) {
            // fillId runs before the list removals and the delete, so the item carries its id when
            // it is matched and deleted.
            voiceItem.fillId();
            list.remove(voiceItem);
            List<VoiceItem> activeList = activeGroups.get(group);
            if (activeList != null && !activeList.isEmpty()) {
                activeList.remove(voiceItem);
            }
            AppDatabase openDatabase = openDatabase();
            ((DaoImpl) openDatabase.voiceItemDao()).deleteItem(voiceItem);
            openDatabase.close();
            notifyChanged();
        }
    }

    /**
     * Replaces activeGroups with a new map instead of editing it, giving each group of groupItems
     * a list of its activated items; a group with none gets an empty list rather than a missing
     * key, which getRandomVoice treats differently.
     */
    public static void rebuildActiveMap() {
        activeGroups = new HashMap<>();
        for (Map.Entry<String, List<VoiceItem>> entry : groupItems.entrySet()) {
            ArrayList<VoiceItem> arrayList = new ArrayList<>();
            for (VoiceItem voiceItem : entry.getValue()) {
                if (voiceItem.activate) {
                    arrayList.add(voiceItem);
                }
            }
            activeGroups.put(entry.getKey(), arrayList);
        }
    }

    /**
     * asMap is a live view, so removing the key evicts the cached voice and the next resolvePerson
     * for that key picks again; a null key fails here with a NullPointerException.
     */
    public static void invalidate(String str) {
        Map pairs = voiceLoader.asMap();
        Objects.requireNonNull(str);
        pairs.remove(str);
        Arrays.fill(dirtyFlags, true);
    }

    /**
     * Runs a one-parameter query with the key bound, null included, and reads the first column of
     * the first row; no matching row gives false.
     */
    public static boolean isActivated(String key) {
        AppDatabase openDatabase = openDatabase();
        DaoImpl engineRepository = (DaoImpl) openDatabase.voiceItemDao();
        StringDecoder.decode("", "");
        String sql = StringDecoder.decode("", "");
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(sql, 1);
        if (key == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, key);
        }
        RoomDatabase roomDatabase = engineRepository.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = roomDatabase.query(roomQuery, null);
        boolean activated = false;
        try {
            if (query.moveToFirst()) {
                activated = query.getInt(0) != 0;
            }
        } finally {
            query.close();
            roomQuery.release();
        }
        openDatabase.close();
        return activated;
    }

    /**
     * The loaded value is cached even when it is empty, so a key whose group had no voice keeps
     * returning defaultVoice until invalidate removes it.
     */
    public static String resolvePerson(String name, String prefix, String defaultVoice) {
        String key = MessageBuilder.build("", "", prefix, PathUtils.newBuilder(name));
        LoadingCache loader = voiceLoader;
        String voice = null;
        try {
            // A miss runs SpeakerFactory mode 0; its checked failures are rethrown unchecked with
            // the original cause.
            voice = (String) loader.get(key);
        } catch (ExecutionException e) {
            throw new UncheckedExecutionException(e.getCause());
        }
        if (TextUtils.isEmpty(voice)) {
            return defaultVoice;
        }
        // Only a non-empty voice sets the flags and is passed to VoicePair.add.
        Arrays.fill(dirtyFlags, true);
        VoicePair.add(new VoicePair(key, voice));
        return voice;
    }

    /**
     * Draws a voice without replacement: the chosen item is removed from the group's active list,
     * and once that list is empty it is refilled from the activated items in groupItems. For
     * example, active items A, B and C give three different values over three calls, and the
     * fourth call refills all three before drawing.
     */
    public static String getRandomVoice(String key) {
        // Only the part before '+' names the group
        int indexOf = key.indexOf(43);
        if (indexOf != -1) {
            key = key.substring(0, indexOf);
        }
        List<VoiceItem> activeList = activeGroups.get(key);
        // A group absent from activeGroups gives an empty string at once, even if groupItems has
        // it; only an existing empty list triggers a refill.
        if (activeList == null) {
            return "";
        }
        if (activeList.isEmpty()) {
            List<VoiceItem> allItems = groupItems.get(key);
            if (allItems == null || allItems.isEmpty()) {
                return "";
            }
            // The refill adds to the same list object stored in activeGroups, so later calls see
            // the refilled items.
            for (VoiceItem voiceItem : allItems) {
                if (voiceItem.activate) {
                    activeList.add(voiceItem);
                }
            }
        }
        // A list that is still empty after the refill means no item of the group is activated.
        if (activeList.isEmpty()) {
            return "";
        }
        return activeList.remove(ThreadLocalRandom.current().nextInt(activeList.size())).value;
    }

    /**
     * Runs the repository's shared statement in its own committed transaction, then fills ids and
     * inserts each group's list from groupItems; items held only in activeGroups are not written.
     */
    public static void persistAll() {
        AppDatabase openDatabase = openDatabase();
        DaoImpl engineRepository = (DaoImpl) openDatabase.voiceItemDao();
        RoomDatabase roomDatabase = engineRepository.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = engineRepository.context;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        try {
            roomDatabase.beginTransaction();
            try {
                statement.execute();
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            sharedStatement.release(statement);
        }
        for (List<VoiceItem> list : groupItems.values()) {
            for (VoiceItem voiceItem : list) {
                voiceItem.fillId();
            }
            engineRepository.insertAll(list);
        }
        openDatabase.close();
    }

    /**
     * Snapshots the cache's current pairs and saves only those with a non-empty voice, so persons
     * resolved to an empty value are not stored.
     */
    public static void saveVoicePairs() {
        Map pairs = voiceLoader.asMap();
        ArrayList<VoicePair> arrayList = new ArrayList<>(pairs.size());
        for (Map.Entry entry : (Set<Map.Entry>) pairs.entrySet()) {
            String value = (String) entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                arrayList.add(new VoicePair((String) entry.getKey(), value));
            }
        }
        VoicePair.save(arrayList);
    }

    /**
     * persistAll writes only what groupItems holds, so the item reaches the database only if it
     * was put into its group list before this call. The active map is then updated: an activated
     * item is appended, creating the group's list if needed, and an inactive one is removed from
     * it.
     */
    public static void addItem(VoiceItem voiceItem) {
        persistAll();
        notifyChanged();
        List<VoiceItem> list = activeGroups.get(voiceItem.group);
        if (voiceItem.activate) {
            if (list == null) {
                ArrayList<VoiceItem> arrayList = new ArrayList<>();
                arrayList.add(voiceItem);
                activeGroups.put(voiceItem.group, arrayList);
                return;
            }
            list.add(voiceItem);
            return;
        }
        if (list != null && !list.isEmpty()) {
            list.remove(voiceItem);
        }
    }

    /**
     * Hands a RuleSaveTask to the shared executor and returns without waiting; the save runs later
     * on that executor.
     */
    public static synchronized void notifyChanged() {
        AppUtils.getExecutor().execute(new RuleSaveTask(4));
    }
}
