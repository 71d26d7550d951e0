/*
 * Stores pairs of a character and a speaker in the app database through VoicePairDao. Each static
 * method opens its own database handle from EngineRepository, makes its DAO calls and closes the
 * handle in a finally block, so the handle is closed even when a call throws. No handle is shared
 * between calls.
 */
package org.fenvobex.multitts.tts.role;

import java.util.Collections;
import java.util.List;

import org.fenvobex.multitts.db.AppDatabase;

import app.engine.EngineRepository;
import dao.VoicePairDao;

/* A character's name and the id of the speaker that reads the character's lines. */
public class VoicePair {
    public String person;
    public String voice;

    public VoicePair() {
    }

    public VoicePair(String person, String voice) {
        this.person = person;
        this.voice = voice;
    }

    private static AppDatabase openDatabase() {
        return EngineRepository.openDatabase();
    }

    /**
     * Returns the DAO's list as is; the database is already closed by the time the caller gets the
     * list.
     */
    public static List<VoicePair> load() {
        AppDatabase database = openDatabase();
        try {
            return database.voicePairDao().getAllPairs();
        } finally {
            database.close();
        }
    }

    /* Replaces all stored pairs with the given ones. */
    public static void save(List<VoicePair> pairs) {
        // Deletion and insertion are two separate DAO calls, in that order.
        AppDatabase database = openDatabase();
        try {
            VoicePairDao dao = database.voicePairDao();
            dao.deleteAllPairs();
            dao.insertPairs(pairs);
        } finally {
            database.close();
        }
    }

    /**
     * Wraps the single pair in a one-element list so that the same insertPairs call can be used.
     */
    public static void add(VoicePair pair) {
        AppDatabase database = openDatabase();
        try {
            database.voicePairDao().insertPairs(Collections.singletonList(pair));
        } finally {
            database.close();
        }
    }

    /**
     * Deletes by the character's name alone; the voice is not needed.
     */
    public static void delete(String person) {
        AppDatabase database = openDatabase();
        try {
            database.voicePairDao().deletePair(person);
        } finally {
            database.close();
        }
    }
}
