/*
 * Keeps the engine list in a Room database and mirrors it to YAML files. Each operation opens its
 * own database through openDatabase and closes it when done, and findEngine fronts lookups with a
 * weak in-memory cache that upsertEngine and replaceEngines clear after writing. loadConfig and
 * migrateEngines read YAML through SpeakerDao2 and push the result in with replaceEngines, falling
 * back to seedDefaultEngines, while exportEngine and saveEngines write YAML back with
 * createConfigWriter.
 */
package app.engine;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import daos.DaoImpl;

import app.db.DatabaseBuilder;

import app.export.AppUtils;

import app.http.TtsUtils;

import tasks.RuleSaveTask;

import app.speech.engine.StringDecoder;

import app.tts.db.SpeakerDao2;
import app.tts.db.TtsEntityInsertAdapter;
import app.tts.db.TtsQueryStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.yaml.snakeyaml.Yaml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.engine.EngineConfig;
import org.fenvobex.multitts.ui.common.PairItem;

import org.yaml.snakeyaml.DumperOptions;

public abstract class EngineRepository {

    /**
     * Maps engine code to Engine; weak keys let entries be collected, so a hit only saves a query
     * and any miss goes to the database.
     */
    public static final WeakHashMap engineCache = new WeakHashMap();

    /**
     * Builds a fresh instance per call that the caller must close; destructive fallback drops
     * stored engines on a schema version without a migration, and main-thread queries are allowed
     * because these helpers run on the calling thread.
     */
    public static AppDatabase openDatabase() {
        RoomDatabase.Builder<AppDatabase> builder = DatabaseBuilder.create(
                        AppContext.getApplication(), StringDecoder.decode("", ""));
        builder.fallbackToDestructiveMigration();
        builder.allowMainThreadQueries();
        return builder.build();
    }

    public static synchronized void exportEngine(String str, String str2) throws IOException {
        // Takes the class monitor the synchronized method already holds; being reentrant it adds
        // no blocking, and it serializes exports with saveEngines.
        synchronized (EngineRepository.class) {
            Engine findEngine = findEngine(str);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            // An unknown code writes nothing and creates no file.
            if (findEngine != null) {
                FileWriter fileWriter = new FileWriter(str2);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                // The single engine is wrapped in an EngineConfig, the same type loadConfig reads.
                createConfigWriter()
                        .dump(
                                new EngineConfig(
                                        Collections.singletonList(findEngine)),
                                bufferedWriter);
                bufferedWriter.close();
                fileWriter.close();
            } else {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
            }
        }
    }

    public static ArrayList loadEngines() {
        AppDatabase openDatabase = openDatabase();
        // All rows are read before closing, so the returned list stays usable afterwards.
        ArrayList allEngines = ((DaoImpl) openDatabase.engineDao()).getAllEngines();
        openDatabase.close();
        return allEngines;
    }

    public static ArrayList listEngineItems() {
        ArrayList arrayList = new ArrayList();
        Iterator it = loadEngines().iterator();
        while (it.hasNext()) {
            Engine engine = (Engine) it.next();
            arrayList.add(new PairItem(engine.name, engine.code));
        }
        return arrayList;
    }

    public static Engine findEngine(String str) {
        WeakHashMap weakHashMap = engineCache;
        Engine engine = (Engine) weakHashMap.get(str);
        if (engine != null) {
            return engine;
        }
        AppDatabase openDatabase = openDatabase();
        Engine findEngine = ((DaoImpl) openDatabase.engineDao()).findEngine(str);
        openDatabase.close();
        // The result is cached even when it is null; since get then yields null again, an unknown
        // code hits the database on every call.
        weakHashMap.put(str, findEngine);
        return findEngine;
    }

    public static Yaml createConfigWriter() {
        DumperOptions filterConfig = new DumperOptions();
        // Two-space block style; EngineCallFilter kind 0 leaves out properties whose value is null
        // or empty, except the one decoded name it always keeps.
        filterConfig.setIndent(2);
        filterConfig.setPrettyFlow(Boolean.TRUE);
        filterConfig.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(new EngineCallFilter(filterConfig, 0), filterConfig);
    }

    public static void seedDefaultEngines() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        arrayList.add(new Engine(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        // Eight built-in engines go through the same replace path as a loaded config.
        replaceEngines(arrayList);
    }

    public static boolean isDefaultEngine(String str) {
        // A null argument returns false, since equals is called on each decoded value.
        return StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str) ||
                StringDecoder.decode("", "").equals(str);
    }

    public static void loadConfig(Context context) {
        StringBuilder sb = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, sb);
        File file = new File(TtsUtils.appendJoined("", "", sb));
        // A missing file seeds defaults, a parsed config with no engines list also seeds, and a
        // null parse result leaves the database unchanged.
        if (file.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                EngineConfig engineConfig =
                        (EngineConfig)
                                new SpeakerDao2(3).read(fileInputStream, EngineConfig.class);
                if (engineConfig != null) {
                    if (engineConfig.engines == null) {
                        seedDefaultEngines();
                    } else {
                        replaceEngines(engineConfig.engines);
                    }
                }
            } catch (FileNotFoundException e) {
                // A file that vanishes between exists and open is only logged; any other read or
                // parse failure is logged and also shown as a toast.
                AppUtils.logException(
                        "", StringDecoder.decode("", ""), e);
            } catch (Exception e) {
                AppUtils.logException("", StringDecoder.decode("", ""), e);
                TtsUtils.showToast(
                        context, R.string.failed_to_read_engine_configuration_file, context, 0);
            }
        } else {
            seedDefaultEngines();
        }
    }

    public static void migrateEngines() throws IOException {
        StringBuilder sb = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), sb);
        File file2 = new File(TtsUtils.appendJoined("", "", sb));
        StringBuilder sb2 = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), sb2);
        File file3 = new File(TtsUtils.appendJoined("", "", sb2));
        // With no target file, the other file is just renamed into its place and the database is
        // untouched; with neither file nothing happens.
        if (!file3.exists()) {
            if (file2.exists()) {
                file2.renameTo(file3);
                return;
            }
            return;
        }
        try {
            SpeakerDao2 configReader = new SpeakerDao2(3);
            List<Engine> engines;
            // A missing first file starts the merge from an empty list, so only the target file's
            // engines load.
            if (file2.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(file2)) {
                    engines =
                            ((EngineConfig)
                                            configReader.read(fileInputStream, EngineConfig.class))
                                    .engines;
                }
            } else {
                engines = new ArrayList();
            }
            FileInputStream fileInputStream2 = new FileInputStream(file3);
            List<Engine> list =
                    ((EngineConfig)
                                    configReader.read(
                                            fileInputStream2, EngineConfig.class))
                            .engines;
            // Either file may parse with no engines list; both become empty lists before merging.
            if (engines == null) {
                engines = new ArrayList();
            }
            if (list == null) {
                list = new ArrayList();
            }
            // Engines from the second file replace those with the same code, the rest are appended.
            HashMap hashMap = new HashMap();
            // For example, first [a, b] and second [b2 with code b, c] give [a, b2, c]; a code
            // repeated in the first list maps to its last index, so only that entry is replaced.
            for (int i = 0; i < engines.size(); i++) {
                hashMap.put(engines.get(i).code, Integer.valueOf(i));
            }
            for (Engine engine : list) {
                Integer num = (Integer) hashMap.get(engine.code);
                if (num != null) {
                    engines.set(num.intValue(), engine);
                } else {
                    engines.add(engine);
                }
            }
            // An empty merge seeds defaults rather than leaving the table empty.
            if (engines.isEmpty()) {
                seedDefaultEngines();
                fileInputStream2.close();
            } else {
                replaceEngines(engines);
                fileInputStream2.close();
            }
        } catch (FileNotFoundException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
            throw e;
        } catch (Exception e) {
            // Failures are logged and rethrown, so the caller decides how to proceed.
            AppUtils.logException("", StringDecoder.decode("", ""), e);
            throw e;
        }
    }

    public static synchronized void saveEngines() {
        // Writes the database contents, not the cache, to a fixed file under the app's external
        // files directory.
        String str =
                AppContext.getContext()
                                .getExternalFilesDir(StringDecoder.decode("", ""))
                                .getAbsolutePath()
                        + StringDecoder.decode("", "");
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(str));
            createConfigWriter()
                    .dump(
                            new EngineConfig(
                                    loadEngines()),
                            bufferedWriter);
            bufferedWriter.close();
        } catch (IOException e) {
            // The IOException is caught and not rethrown, so callers see no error.
            StringDecoder.decode("", "");
            e.toString();
        }
    }

    public static void upsertEngine(Engine engine) {
        AppDatabase openDatabase = openDatabase();
        DaoImpl engineDao = (DaoImpl) openDatabase.engineDao();
        RoomDatabase database = engineDao.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The DAO's cache handler writes the engine inside the transaction; a throw skips
            // setTransactionSuccessful, so endTransaction rolls it back.
            engineDao.cache.handle(engine);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        openDatabase.close();
        // Cleared after the write so later findEngine calls reread the changed row.
        engineCache.clear();
        AppUtils.getExecutor().execute(new RuleSaveTask(1));
    }

    public static void replaceEngines(List list) {
        AppDatabase openDatabase = openDatabase();
        DaoImpl engineDao = (DaoImpl) openDatabase.engineDao();
        RoomDatabase database = engineDao.database;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement ttsQueryStatement = engineDao.context;
        // The shared statement is acquired once and released in the outer finally even if its
        // transaction fails.
        SupportSQLiteStatement statement = ttsQueryStatement.acquire();
        try {
            database.beginTransaction();
            try {
                // This statement commits in its own transaction before the insert, so a failed
                // insert does not undo it.
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            ttsQueryStatement.release(statement);
        }
        RoomDatabase database2 = engineDao.database;
        database2.assertNotSuspendingTransaction();
        // The whole list goes in one transaction, so a failure partway stores none of it.
        database2.beginTransaction();
        try {
            ((EntityInsertionAdapter) engineDao.data).insert(list);
            database2.setTransactionSuccessful();
        } finally {
            database2.endTransaction();
        }
        openDatabase.close();
        engineCache.clear();
        AppUtils.getExecutor().execute(new RuleSaveTask(1));
    }
}
