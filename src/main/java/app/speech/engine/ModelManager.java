/*
 * Works on speech models stored one folder each under modelDir. It checks whether a model's folder
 * holds any files, unpacks zip archives into a target folder, turns file URIs into plain paths,
 * and empties a folder while keeping the folder itself. Errors while unpacking are written to the
 * Android log through ModelLogger instead of being thrown, and the caller gets false.
 */
package app.speech.engine;

import android.util.Log;

import app.export.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Models of the speech engine kept in {@code modelDir}, one folder per model. */
public final class ModelManager {
    public final ModelLogger logger = new ModelLogger();
    /**
     * A copy-on-write list, so a reader iterates over a snapshot even while other threads add or
     * remove names.
     */
    public final List<String> pendingModels = new CopyOnWriteArrayList<>();
    public final String modelDir;
    public final boolean useAppCode;

    public ModelManager(String modelDir, boolean useAppCode) {
        this.modelDir = modelDir;
        this.useAppCode = useAppCode;
    }

    public boolean checkResourceDownload(String model) {
        // File.list returns null when the folder is missing or is not a directory, and an empty
        // array when it has no files; both cases count as not downloaded.
        String[] files = new File(modelDir, model).list();
        return files != null && files.length > 0;
    }

    public boolean unarchive(File archive, File targetDir) {
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(archive))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // Each entry's path is passed to FileUtils.requireInside together with targetDir
                // before anything is created for that entry.
                FileUtils.requireInside(targetDir.getPath(), out, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before its folder's entry, so the parent folders are
                // created here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // ZipInputStream reads only up to the end of the current entry; getNextEntry
                    // then moves on to the next one.
                    copy(zip, os, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            // Logged at ERROR level with the class's simple name as the tag; files written before
            // the error remain on disk.
            logger.log(Log.ERROR, ModelManager.class.getSimpleName(), String.valueOf(e));
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // The loop ends when read returns -1 at the end of the current entry.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static String resolvePath(String uri) {
        return uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
    }

    public static boolean clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subfolders are emptied first because File.delete fails on a folder that is not
                // empty; the first failure stops the clear and returns false, and the remaining
                // files stay.
                if (child.isDirectory() && !clearDirectory(child)) {
                    return false;
                }
                if (!child.delete()) {
                    return false;
                }
            }
        }
        // Ends with the folder present: if it was missing, listFiles returned null and mkdirs
        // creates it.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static final class ModelLogger {
        public void log(int level, String tag, String message) {
            Log.println(level, tag, message);
        }
    }
}
