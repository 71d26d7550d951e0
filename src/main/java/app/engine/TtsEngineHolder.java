/*
 * Keeps a Trie of counts that is read from a file at construction and written back by flush
 * through Java serialization. It also holds a compiled pattern and fixed sizes. The fields are
 * typed Object, so flush casts path back to String.
 */
package app.engine;

import app.export.AppUtils;
import app.trie.Trie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

/** The substring counts that name discovery keeps, stored at path, with the pattern that picks candidates. */
public final class TtsEngineHolder {
    public final Object path;
    public final Object pattern;
    public final Object counts;
    public final Object known = new Trie();
    public final int minLength = 2;
    public final int window = 4;

    public TtsEngineHolder(String patternText, String path) {
        this.path = path;
        this.pattern = Pattern.compile(patternText);
        this.counts = load(path);
    }

    /** Writes the counts to path. */
    public void flush() {
        // Each flush overwrites the whole file. A write failure is logged, not thrown, so the
        // in-memory counts stay intact but the file may be left partial.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream((String) path))) {
            out.writeObject(counts);
        } catch (IOException e) {
            AppUtils.logException("TtsEngineHolder", "Failed to write " + path, e);
        }
    }

    /**
     * A missing path, a failed read or an unknown class gives a fresh empty Trie, so counting
     * starts over.
     */
    private static Trie load(String path) {
        if (new File(path).isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
                return (Trie) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                return new Trie();
            }
        }
        return new Trie();
    }
}
