/*
 * Application subclass that, on process start, installs a crash handler, prepares an external
 * files directory and builds a cache configuration around it, then registers that configuration's
 * writer and a logger as listeners in DatabaseBuilder. It also offers static access to the
 * application context and small helpers that write to the shared preferences in PrefsHolder.
 */
package org.fenvobex.multitts;

import app.compat.TypedWrapper;

import logging.DatabaseBuilder;

import config.LimitConfig;

import core.CrashHandler;
import app.prefs.PrefsHolder;

import app.tts.db.SpeakerDao2;

import logs.Log2;

import app.speech.engine.StringDecoder;

import app.date.DateFormatProvider;

import sizing.SizeLimiter;

import policy.Policy;

import hashing.Hasher;

import setup.LogSetup;

import logrecord.LogRecord;

import app.event.ChangeListener;

import writer.ChunkWriter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.export.AppLogger;

import java.io.File;
import java.util.Set;

import flags.FlagWrapper;

public class AppContext extends Application {

    /**
     * Set in onCreate; getContext can also fill it by reflection if it is read before onCreate has
     * run.
     */
    private static android.app.Application application;
    public static final int DEFAULT_MODE = Context.MODE_PRIVATE;
    private static final String TAG = "AppContext";

    public static android.app.Application getApplication() {
        return application;
    }

    public static Context getContext() {
        if (application == null) {
            try {
                // Looks up a class and a no-argument method by decoded names and invokes it
                // statically (null receiver); any failure is rethrown unchecked.
                application = (android.app.Application) Class.forName(StringDecoder.decode("", "")).getDeclaredMethod(StringDecoder.decode("", "")).invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return application.getApplicationContext();
    }

    /**
     * apply() commits to memory at once and writes to disk in the background, so callers do not
     * block.
     */
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PrefsHolder.prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The value comes before the key here, unlike in the other save helpers.
     */
    public static void saveInt(int value, String key) {
        SharedPreferences.Editor editor = PrefsHolder.prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = PrefsHolder.prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The key is removed and applied before the new set is put, so the stored entry is replaced
     * rather than merged.
     */
    public static void saveStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = PrefsHolder.prefs.edit();
        editor.remove(key);
        editor.apply();
        editor.putStringSet(key, value);
        editor.apply();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        application = this;
        // The previous default handler is kept in the crash handler before it replaces it.
        CrashHandler handler = CrashHandler.INSTANCE;
        handler.application = this;
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        String path = getContext().getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists()) {
            // The directory is created if needed before its path is handed to the cache
            // configuration.
            dir.mkdirs();
        }
        SpeakerDao2 boxed = new SpeakerDao2(2);
        boxed.directory = path;
        TypedWrapper formatterWrapper = new TypedWrapper(5, false);
        formatterWrapper.target = new DateFormatProvider(1);
        boxed.formatter = formatterWrapper;
        Policy policy = new FlagWrapper(2);
        // The policy is used directly if it is already a SizeLimiter; otherwise it is wrapped in a
        // new one.
        boxed.sizeLimiter = (SizeLimiter) (!(policy instanceof SizeLimiter) ? new SizeLimiter(policy) : policy);
        LimitConfig duration = new LimitConfig();
        // Entries expire after 30 days, which is 2,592,000,000 ms.
        duration.limit = java.util.concurrent.TimeUnit.DAYS.toMillis(30);
        boxed.expiry = duration;
        boxed.hasher = new Hasher();
        // Fallbacks for fields still null; in this method only the logger is never assigned above.
        if (boxed.formatter == null) {
            boxed.formatter = new FlagWrapper(7);
        }
        if (boxed.sizeLimiter == null) {
            LimitConfig sizeObj = new LimitConfig();
            sizeObj.limit = 1048576L;
            boxed.sizeLimiter = new SizeLimiter(sizeObj);
        }
        if (boxed.expiry == null) {
            boxed.expiry = new FlagWrapper(5);
        }
        if (boxed.logger == null) {
            boxed.logger = new Log2(16);
        }
        ChangeListener[] listeners = {new ChunkWriter(boxed), AppLogger.instance};
        LogRecord builder = new LogRecord();
        builder.tag = "X-LOG";
        // Integer.MIN_VALUE is the lowest possible level.
        builder.level = Integer.MIN_VALUE;
        LogRecord logRecord = builder.build();
        // A second initialization resets LogSetup before the record and listeners are replaced.
        if (DatabaseBuilder.initialized) {
            LogSetup.INSTANCE.reset();
        }
        DatabaseBuilder.initialized = true;
        DatabaseBuilder.logRecord = logRecord;
        TypedWrapper listenerWrapper = new TypedWrapper(28, false);
        listenerWrapper.target = listeners;
        DatabaseBuilder.listeners = listenerWrapper;
    }
}
