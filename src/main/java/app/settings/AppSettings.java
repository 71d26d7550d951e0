/*
 * Holds app preferences in one process-wide instance, filled once by the static initializer from
 * PrefsHolder.prefs with a fallback value for each key. All fields are public and mutable, so
 * callers read and write them directly. Only the three set-valued setters and saveCurrentVersion
 * both update a field and persist it through AppContext. Direct field writes stay in memory only.
 * isVersionChanged compares the installed package version name with savedVersionName, and
 * saveCurrentVersion records the current one, so calling the second after the first stops repeat
 * reports. PrefsHolder.prefs must already be usable when this class is first loaded, because the
 * initializer reads it at that moment.
 */
package app.settings;

import app.export.AppUtils;
import app.prefs.PrefsHolder;
import app.speech.engine.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.fenvobex.multitts.AppContext;

public final class AppSettings {
    /**
     * Assigned only as the last step of the static block, after every loaded field is set.
     */
    public static final AppSettings INSTANCE;

    public boolean autoReadEnabled;
    public boolean notificationsEnabled;
    public boolean vibrateEnabled;
    public boolean hasLanguageSelection;
    public boolean wakeLockEnabled;
    public boolean keepScreenOn;

    public boolean darkThemeEnabled;
    public boolean enableAnimations;
    public boolean highQuality;

    public boolean playOnHeadset;
    public boolean skipSilence;
    public boolean autoStart;
    public boolean confirmExit;
    public boolean showProgress;

    public boolean ignoreEmojis;
    public boolean ignoreUrls;
    public boolean ignoreNumbers;
    public boolean ignoreCode;
    public boolean useNetwork;

    public boolean showNotificationControls;
    public boolean showWidget;

    public boolean autoRecord;
    public boolean autoPlayNext;
    public boolean useSystemTts;
    public boolean classifierReady;
    public boolean localeOverride;

    public boolean debugLogging;
    public boolean printFilteredText;
    public boolean roleSplitEnabled;
    public boolean currentVoice;
    public boolean autoSpeaker;

    public String defaultVoiceName;
    public String filterText;
    public String engineName;
    public String outputPath;
    public String exportFolder;
    public String appLanguageTag;
    public String savedVersionName;
    public String customVoice;

    public Set defaultFilterSet;
    public Set pendingItems;
    public Set selectedLanguages;
    public java.util.Set ignoredWords;
    public java.util.Set replacementWords;

    public int historyLimit;
    public int queueLimit;
    public int maxTextLength;
    public int retryCount;
    public int timeoutSeconds;
    public int defaultSpeechRate;
    public int recordVersion;
    public int bufferSize;
    public int sampleRate;
    public int mode;

    public float volumeLevel;
    public float speedRatio;

    /**
     * Reads the installed versionName and returns true when it differs from savedVersionName. This
     * includes a null savedVersionName on first run, since equals(null) is false. If the package
     * lookup throws, it logs and also returns true, so failure counts as a change.
     */
    public final boolean isVersionChanged() {
        try {
            Context ctx = AppContext.getContext();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            return !info.versionName.equals(savedVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
            return true;
        }
    }

    /**
     * Keeps the caller's set itself rather than a copy. hasLanguageSelection becomes true only for
     * a non-null, non-empty set, so null or empty both give false. The set and the flag are
     * persisted separately.
     */
    public final void setSelectedLanguages(Set langs) {
        selectedLanguages = langs;
        AppContext.saveStringSet(StringDecoder.decode("", ""), langs);
        hasLanguageSelection = (langs != null && !langs.isEmpty());
        AppContext.saveBoolean(StringDecoder.decode("", ""), hasLanguageSelection);
    }

    public final void setIgnoredWords(Set words) {
        // The field gets its own HashSet copy while the caller's set is persisted, so later edits
        // to the caller's set do not reach the field. A null argument throws NullPointerException
        // here before anything is saved.
        ignoredWords = new HashSet(words);
        AppContext.saveStringSet(StringDecoder.decode("", ""), words);
    }

    public final void setReplacementWords(Set words) {
        // Same copy-then-persist pattern as setIgnoredWords, with the same failure on null.
        replacementWords = new HashSet(words);
        AppContext.saveStringSet(StringDecoder.decode("", ""), words);
    }

    /**
     * Sets localeOverride to true only when the language and the country both differ from their
     * decoded comparison values. If either one matches, the flag is cleared. Nothing is persisted.
     */
    public final void updateLocaleOverride(Locale locale) {
        String lang = locale.getLanguage();
        if (!StringDecoder.decode("", "").equals(lang) && !StringDecoder.decode("", "").equals(locale.getCountry())) {
            localeOverride = true;
        } else {
            localeOverride = false;
        }
    }

    /**
     * savedVersionName is updated in memory before being saved. If the lookup fails, both the
     * field and the stored value stay unchanged and the exception is logged.
     */
    public final void saveCurrentVersion() {
        try {
            Context ctx = AppContext.getContext();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            savedVersionName = info.versionName;
            AppContext.saveString(StringDecoder.decode("", ""), savedVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        }
    }

    static {
        AppSettings s = new AppSettings();
        // mode is not read from preferences and always starts at 0.
        s.mode = 0;
        SharedPreferences prefs = PrefsHolder.prefs;

        // Each numeric read falls back to the literal shown when its key is absent; a stored value
        // always wins over the fallback.
        s.historyLimit = prefs.getInt(StringDecoder.decode("", ""), 100);
        s.queueLimit = prefs.getInt(StringDecoder.decode("", ""), 300);
        s.volumeLevel = prefs.getFloat(StringDecoder.decode("", ""), 50.0F);
        s.speedRatio = prefs.getFloat(StringDecoder.decode("", ""), 0.5F);
        s.maxTextLength = prefs.getInt(StringDecoder.decode("", ""), 50);
        s.retryCount = prefs.getInt(StringDecoder.decode("", ""), 10);
        s.timeoutSeconds = prefs.getInt(StringDecoder.decode("", ""), 30);

        // The default depends on the device language
        String speechRateKey = StringDecoder.decode("", "");
        // The device language is sampled once at class load, so a later system locale change does
        // not alter this default.
        String language = Locale.getDefault().getLanguage();
        int hash = language.hashCode();
        int speechRateDefault = 100;
        // The hash is checked first and equals confirms the match. A language passing the first
        // test defaults to 60, one passing the second defaults to 200, and any other keeps 100. A
        // stored speech rate still overrides all three.
        if (hash == 3886 && language.equals(StringDecoder.decode("", ""))) {
            speechRateDefault = 60;
        } else if (hash == 3710 && language.equals(StringDecoder.decode("", ""))) {
            speechRateDefault = 200;
        }
        s.defaultSpeechRate = prefs.getInt(speechRateKey, speechRateDefault);

        // A fresh empty set is the fallback for each key, so these fields are never null after
        // loading.
        s.ignoredWords = prefs.getStringSet(StringDecoder.decode("", ""), new HashSet<>());
        s.replacementWords = prefs.getStringSet(StringDecoder.decode("", ""), new HashSet<>());
        s.selectedLanguages = prefs.getStringSet(StringDecoder.decode("", ""), new HashSet<>());
        // When the key is absent, the filter set defaults to five decoded entries.
        s.defaultFilterSet = prefs.getStringSet(StringDecoder.decode("", ""),
                new HashSet<>(Arrays.asList(new String[]{StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), StringDecoder.decode("", "")})));

        s.autoReadEnabled = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.notificationsEnabled = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.vibrateEnabled = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.hasLanguageSelection = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.wakeLockEnabled = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.keepScreenOn = prefs.getBoolean(StringDecoder.decode("", ""), false);

        s.darkThemeEnabled = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.showProgress = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.skipSilence = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.autoStart = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.useNetwork = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.highQuality = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.debugLogging = prefs.getBoolean(StringDecoder.decode("", ""), false);
        // Unlike the flags above, these three default to enabled.
        s.showNotificationControls = prefs.getBoolean(StringDecoder.decode("", ""), true);
        s.showWidget = prefs.getBoolean(StringDecoder.decode("", ""), true);
        s.enableAnimations = prefs.getBoolean(StringDecoder.decode("", ""), true);

        // playOnHeadset and confirmExit default to enabled, and the ignore flags below default to
        // disabled.
        s.playOnHeadset = prefs.getBoolean(StringDecoder.decode("", ""), true);
        s.confirmExit = prefs.getBoolean(StringDecoder.decode("", ""), true);
        s.ignoreEmojis = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.ignoreUrls = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.ignoreNumbers = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.ignoreCode = prefs.getBoolean(StringDecoder.decode("", ""), false);

        // String fields default to the empty string here but to null further down, so callers must
        // handle both cases.
        s.defaultVoiceName = prefs.getString(StringDecoder.decode("", ""), "");
        s.engineName = prefs.getString(StringDecoder.decode("", ""), "");
        s.outputPath = prefs.getString(StringDecoder.decode("", ""), "");
        s.exportFolder = prefs.getString(StringDecoder.decode("", ""), "");
        prefs.getString(StringDecoder.decode("", ""), null);
        s.appLanguageTag = prefs.getString(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        s.pendingItems = prefs.getStringSet(StringDecoder.decode("", ""), new HashSet<>());
        prefs.getString(StringDecoder.decode("", ""), null);
        // savedVersionName stays null until saveCurrentVersion has run once, which makes
        // isVersionChanged report true on a fresh install.
        s.savedVersionName = prefs.getString(StringDecoder.decode("", ""), null);
        s.customVoice = prefs.getString(StringDecoder.decode("", ""), null);
        s.autoRecord = prefs.getBoolean(StringDecoder.decode("", ""), false);
        s.autoPlayNext = prefs.getBoolean(StringDecoder.decode("", ""), false);
        // useSystemTts is the only flag in this last group that defaults to true.
        s.useSystemTts = prefs.getBoolean(StringDecoder.decode("", ""), true);

        s.recordVersion = prefs.getInt(StringDecoder.decode("", ""), 101);
        s.bufferSize = prefs.getInt(StringDecoder.decode("", ""), 200);
        s.sampleRate = prefs.getInt(StringDecoder.decode("", ""), 16000);
        // localeOverride is forced to true at load regardless of locale; only a later
        // updateLocaleOverride call can clear it.
        s.localeOverride = true;
        // INSTANCE is published only after every field above has been set.
        INSTANCE = s;
    }
}
