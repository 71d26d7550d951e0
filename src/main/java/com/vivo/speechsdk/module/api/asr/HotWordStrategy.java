/*
 * Prepares hot words for upload to a speech recognition engine and records the outcome.
 * getHotWords reads either a plain word array or a JSON object holding up to three word categories
 * from the Bundle. It keeps at most an engine-dependent number of valid words per category and
 * returns them as JSON. It returns an empty string when the same set was already uploaded
 * successfully for that engine. getHotWords2 returns only the first category as a flat list,
 * without that check. Per-category statistics live in static fields that both entry points reset;
 * updateUploadFlag, called after the upload, stores the success flag later calls read, reports
 * those statistics and stops the debug timer.
 */
package com.vivo.speechsdk.module.api.asr;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.security.ISignTool;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import app.timing.Timing;

import worker.TextLogSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;

import app.support.PrefsStore;

import app.http.TtsUtils;

public class HotWordStrategy {
    /**
     * Engine identifiers matched by getEngineCode and getTimeoutForEngine; the asrEngine value is
     * also the preference key under which updateUploadFlag stores whether the last upload
     * succeeded.
     */
    public static final String ASR_ENGINE_IPC = StringDecoder.decode("", "");
    public static final String ASR_ENGINE_OFFLINE = StringDecoder.decode("", "");
    public static final String ASR_ENGINE_ONLINE = StringDecoder.decode("", "");
    public static final String ASR_ENGINE_YM = StringDecoder.decode("", "");
    private static final String TAG = StringDecoder.decode("", "");
    
    /**
     * Overlong-word counts for the three categories, written by recordCounts and zeroed by
     * resetCounters; being static, they are shared by every instance and read by the static
     * reportHotwordEvent.
     */
    private static int overlongCountA;
    private static int overlongCountB;
    private static int overlongCountC;
    
    /**
     * Longest word length seen in each category, rejected words included; kept alongside the
     * overlong counts.
     */
    private static int maxLengthA;
    private static int maxLengthB;
    private static int maxLengthC;
    
    /**
     * Words longer than this are dropped and counted as overlong; a word of exactly 15 characters
     * is kept.
     */
    private static final int MAX_WORD_LENGTH = 15;
    /**
     * Debug dump writer, created lazily by getOrCreateCache and discarded by releaseCache; every
     * path that reaches it first checks the speech context's debug flag.
     */
    private TextLogSink cache;

    /**
     * Starts the debug timer and clears the static statistics before building, so the counts later
     * reported by updateUploadFlag describe only this call. An empty result means nothing should
     * be uploaded: either the input was rejected or failed to parse (listener.onError), or the set
     * is unchanged and the last upload succeeded (listener.onSuccess).
     */
    public String getHotWords(Bundle hotWordBundle, @EngineType String asrEngine, boolean willSleep, UpdateHotwordListener listener) {
        setTraceEnabled(true);
        resetCounters();
        String result = buildResult(hotWordBundle, asrEngine, willSleep, listener);
        StringDecoder.decode("", "");
        String logTag = AppLog.tag;
        return result;
    }

    /**
     * Resets the overlong counts and max lengths.
     */
    private static void resetCounters() {
        overlongCountA = overlongCountB = overlongCountC = 0;
        maxLengthA = maxLengthB = maxLengthC = 0;
    }

    /**
     * Builds a JSON summary of the hot word categories.
     *
     * @param hotWordBundle  Bundle containing hot word arrays
     * @param asrEngine      engine identifier
     * @param willSleep      forces a result even when the hot words are unchanged
     * @param listener       listener for success/error callbacks
     * @return JSON string of hot words, or empty string if no update
     */
    private String buildResult(Bundle hotWordBundle, String asrEngine, boolean willSleep, UpdateHotwordListener listener) {
        // Rejection has already notified the listener with error 30301.
        if (rejectEmptyInput(hotWordBundle, listener)) return "";

        StringDecoder.decode("", "");
        String logTag = AppLog.tag;

        String[] appWords = hotWordBundle.getStringArray(StringDecoder.decode("", ""));
        String hotWordsJson = hotWordBundle.getString(StringDecoder.decode("", ""));
        
        try {
            // A non-empty plain array takes precedence, and the JSON string is parsed only when
            // the array is missing or empty; rejectEmptyInput guarantees that the JSON string is
            // non-empty in the else branch.
            if (appWords != null && appWords.length > 0) {
                // getTimeoutForEngine supplies the cap on kept words, e.g. 2000 for the YM engine.
                List<String> allWords = parseWordArray(getTimeoutForEngine(asrEngine), appWords, StringDecoder.decode("", ""));
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                allWords.size();
                List<List<String>> categories = new ArrayList<>(1);
                categories.add(allWords);
                
                // The upload is skipped only when it is not forced, the signature is unchanged and
                // the previous upload for this engine succeeded. Because && short-circuits, a true
                // willSleep leaves the stored signature untouched on this path, unlike the JSON
                // path below.
                if (!willSleep && !hasSignatureChanged(categories) && readBooleanPref(asrEngine)) {
                    if (listener !=  null) {
                        listener.onSuccess();
                    }
                    StringDecoder.decode("", "");
                    return "";
                }
                JSONObject resultJson = new JSONObject();
                resultJson.put(StringDecoder.decode("", ""), new JSONArray(allWords));
                StringDecoder.decode("", "");
                return resultJson.toString();
            } else {
                // The first array is required: if it is missing, getJSONArray throws and the call
                // ends in error 30301. The second and third arrays are optional.
                List<List<String>> categories = new ArrayList<>(3);
                JSONObject jsonObject = new JSONObject(hotWordsJson);
                JSONArray contactsArray = jsonObject.getJSONArray(StringDecoder.decode("", ""));
                logJsonWords(StringDecoder.decode("", ""), contactsArray);
                List<String> contacts = parseJsonWords(getTimeoutForEngine(asrEngine), contactsArray, StringDecoder.decode("", ""));
                categories.add(contacts);
                logWords(StringDecoder.decode("", ""), contacts);
                StringDecoder.decode("", "");
                contactsArray.length();
                StringDecoder.decode("", "");
                contacts.size();

                List<String> vehicles = new ArrayList<>();
                // An absent or null second array leaves vehicles empty and is not added to
                // categories, so the signature differs from that of a present but empty array,
                // which contributes "[]".
                if (!jsonObject.isNull(StringDecoder.decode("", ""))) {
                    JSONArray vehicleArray = jsonObject.getJSONArray(StringDecoder.decode("", ""));
                    logJsonWords(StringDecoder.decode("", ""), vehicleArray);
                    vehicles = parseJsonWords(getTimeoutForEngine(asrEngine), vehicleArray, StringDecoder.decode("", ""));
                    categories.add(vehicles);
                    logWords(StringDecoder.decode("", ""), vehicles);
                    StringDecoder.decode("", "");
                    vehicleArray.length();
                    StringDecoder.decode("", "");
                    vehicles.size();
                }
                
                // Handled like the second array; the output JSON still carries an empty array for
                // an absent category.
                List<String> locations = new ArrayList<>();
                if (jsonObject.isNull(StringDecoder.decode("", ""))) {
                    StringDecoder.decode("", "");
                } else {
                    JSONArray locationArray = jsonObject.getJSONArray(StringDecoder.decode("", ""));
                    logJsonWords(StringDecoder.decode("", ""), locationArray);
                    locations = parseJsonWords(getTimeoutForEngine(asrEngine), locationArray, StringDecoder.decode("", ""));
                    categories.add(locations);
                    logWords(StringDecoder.decode("", ""), locations);
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    locationArray.length();
                    StringDecoder.decode("", "");
                    locations.size();
                }
                StringDecoder.decode("", "");
                // Closes the debug dump written above, so the next call starts a fresh file.
                releaseCache();
                // the signature check runs first so the stored signature is always updated
                if (hasSignatureChanged(categories) || !readBooleanPref(asrEngine) || willSleep) {
                    // All three keys are written, empty arrays included, so the receiver always
                    // sees the same shape.
                    JSONObject resultJson = new JSONObject();
                    resultJson.put(StringDecoder.decode("", ""), new JSONArray(contacts));
                    resultJson.put(StringDecoder.decode("", ""), new JSONArray(vehicles));
                    resultJson.put(StringDecoder.decode("", ""), new JSONArray(locations));
                    return resultJson.toString();
                } else {
                    if(listener != null) {
                        listener.onSuccess();
                    }
                    StringDecoder.decode("", "");
                    return "";
                }
            }
        } catch (JSONException e) {
            // Parse or build failures yield the same empty string as the no-upload case; only the
            // listener callback (onError 30301 versus onSuccess) tells them apart.
            AppLog.e(TAG, StringDecoder.decode("", "") + e.getMessage());
            if (listener != null) {
                listener.onError(30301, null);
            }
            return "";
        }
    }

    /**
     * Closes and drops the debug dump writer when debugging is enabled.
     */
    private void releaseCache() {
        // Goes through getOrCreateCache, so a writer is created first if none exists, then closed;
        // nulling the field makes the next log call open a new file.
        if (ModuleManager.getInstance().getSpeechContext().debug) {
            getOrCreateCache().close(false);
            cache = null;
        }
    }

    /**
     * Compares two strings by their length.
     *
     * @param str1 first string
     * @param str2 second string
     * @return difference str1.length() - str2.length()
     */
    public static int compareByLength(String str1, String str2) {
        // Lengths are non-negative, so the subtraction cannot overflow; e.g. "abcd" against "ab"
        // gives 2, which sorts the shorter word first.
        return str1.length() - str2.length();
    }

    /**
     * Sorts a list of strings by their length (ascending).
     *
     * @param words list of words to sort
     */
    private static void sortByLength(List<String> words) {
        // Collections.sort is stable, so words of equal length keep their input order.
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return HotWordStrategy.compareByLength(str1, str2);
            }
        });
    }

    /**
     * Checks if the provided hot word list has changed since last upload
     * and stores the new signature.
     *
     * @param wordListAll list of word categories
     * @return true if the stored signature is empty or differs; false without a sign tool
     */
    private boolean hasSignatureChanged(List<List<String>> wordListAll) {
        // Without a sign tool the set is always treated as unchanged, so the skip decision rests
        // only on the upload flag and willSleep.
        ISignTool signTool = (ISignTool) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), null);
        if (signTool == null) return false;

        StringBuilder builder = new StringBuilder();
        // Each category is copied before sorting, so the caller's lists, which become the upload
        // payload, keep their order. Because the copies are sorted by length, reordering words of
        // different lengths leaves the signature unchanged, while swapping two equal-length words
        // changes it.
        for (List<String> category : wordListAll) {
            ArrayList<String> tempList = new ArrayList<>(category.size());
            tempList.addAll(category);
            sortByLength(tempList);
            // Appends the list's toString form, e.g. [ab, abc]; categories are concatenated in
            // order, so the number and order of categories also affect the hash.
            builder.append(tempList);
        }
        String currentSignature = signTool.hash(builder.toString());
        // Stores the new signature and returns the previous one; with nothing stored, the empty
        // default comes back and the set counts as changed.
        String previousSignature = syncStringPref("", currentSignature);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String logTag = AppLog.tag;

        return TextUtils.isEmpty(previousSignature) || !Objects.equals(previousSignature, currentSignature);
    }

    /**
     * Returns true and reports error 30301 when neither the plain array nor the JSON string
     * carries data; a JSON string that is non-empty but malformed passes here and fails later
     * during parsing.
     */
    private static boolean rejectEmptyInput(Bundle hotWordBundle, UpdateHotwordListener listener) {
        String[] appWords = hotWordBundle.getStringArray(StringDecoder.decode("", ""));
        String hotWordsJson = hotWordBundle.getString(StringDecoder.decode("", ""));
        if ((appWords == null || appWords.length == 0) &&
                (hotWordsJson == null || TextUtils.isEmpty(hotWordsJson))) {
            if (listener != null) {
                listener.onError(30301, null);
            }
            AppLog.e(TAG, StringDecoder.decode("", ""));
            return true;
        }
        return false;
    }

    /**
     * Determines whether a word is invalid (empty or too long).
     *
     * @param maxLength maximum allowed length
     * @param word      the word to validate
     * @return true if the word is invalid
     */
    private static boolean isInvalidWord(int maxLength, String word) {
        // Callers count only the length case as overlong; null and empty words are dropped without
        // being counted.
        return StringDecoder.decode("", "").equals(word) ||
                word == null ||
                TextUtils.isEmpty(word) ||
                word.length() > maxLength;
    }

    /**
     * Parses a JSON array of words, filtering out invalid entries.
     *
     * @param targetSize number of words to collect
     * @param jsonArray  source JSON array
     * @param category   category identifier
     * @return list of valid words
     */
    private List<String> parseJsonWords(int targetSize, JSONArray jsonArray, String category) {
        // A null array yields an empty list and, unlike an empty array, records no statistics for
        // the category.
        if (jsonArray == null) return new ArrayList<>();
        
        // Capacity is the smaller of the array size and the cap; e.g. 30 entries with a cap of
        // 2000 reserves 30.
        ArrayList<String> resultList = new ArrayList<>(Math.min(jsonArray.length(), targetSize));
        int overlongCount = 0;
        int maxLen = 0;
        int index = 0;
        
        // The loop stops as soon as targetSize words are kept, so overlongCount and maxLen cover
        // only the entries scanned so far. For example, with a cap of 2 and [a, bb, a 20-character
        // word], the long word is never read and maxLen stays 2.
        while (index < jsonArray.length()) {
            try {
                String word = jsonArray.getString(index);
                if (word != null) {
                    // maxLen includes rejected words, so a single overlong word raises it above
                    // 15.
                    maxLen = Math.max(word.length(), maxLen);
                    if (isInvalidWord(MAX_WORD_LENGTH, word)) {
                        if (word.length() > MAX_WORD_LENGTH) {
                            overlongCount++;
                        }
                    } else {
                        resultList.add(word);
                        if (resultList.size() == targetSize) {
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // An unreadable entry is logged and skipped, and the loop moves on to the next
                // index.
                AppLog.e(TAG, StringDecoder.decode("", "") + e.getMessage());
            }
            index++;
        }
        // Statistics are filed under the category name; a name matching none of the three cases is
        // ignored.
        recordCounts(overlongCount, maxLen, category);
        return resultList;
    }

    /**
     * Stores the overlong count and max length for a category.
     *
     * @param overlongCount number of overlong words
     * @param maxLen       maximum word length seen
     * @param category     category identifier
     */
    private void recordCounts(int overlongCount, int maxLen, String category) {
        // categories are matched by hash first, then by name
        switch (category.hashCode()) {
            // The fields are overwritten, not accumulated, so parsing the same category twice
            // keeps only the last counts.
            case 3381091:
                if (category.equals(StringDecoder.decode("", ""))) {
                    overlongCountB = overlongCount;
                    maxLengthB = maxLen;
                }
                break;
            case 3373707:
                if (category.equals(StringDecoder.decode("", ""))) {
                    overlongCountA = overlongCount;
                    maxLengthA = maxLen;
                }
                break;
            case 3344077:
                if (category.equals(StringDecoder.decode("", ""))) {
                    overlongCountC = overlongCount;
                    maxLengthC = maxLen;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps an engine identifier to the numeric code sent in the hot word report: YM gives 4,
     * offline 2, online 1, IPC 6 and anything else 0. asrEngine must not be null, because its
     * hashCode is taken first.
     */
    private static int getEngineCode(String asrEngine) {
        int index = -1;
        // The first switch picks an index from the hash plus an equals check, and the second turns
        // that index into the code; a string whose hash matches but whose text differs falls
        // through to 0.
        switch (asrEngine.hashCode()) {
            case -907689423:
                if (asrEngine.equals(ASR_ENGINE_YM)) {
                    index = 0;
                }
                break;
            case -468792122:
                if (asrEngine.equals(ASR_ENGINE_OFFLINE)) {
                    index = 1;
                }
                break;
            case -284652816:
                if (asrEngine.equals(ASR_ENGINE_ONLINE)) {
                    index = 2;
                }
                break;
            case 1926383743:
                if (asrEngine.equals(ASR_ENGINE_IPC)) {
                    index = 3;
                }
                break;
            default: 
                break;
        }
        
        int result;
        switch (index) {
            case 0: 
                result = 4;
                break;
            case 1: 
                result = 2;
                break;
            case 2: 
                result = 1;
                break;
            case 3: 
                result = 6;
                break;
            default: 
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Reports the hot word upload result to the ASR session manager.
     *
     * @param errorCode error code; positive values leave the statistics empty
     * @param message   error message (can be null)
     * @param engineCode numeric engine code (see {@link #getEngineCode(String)})
     */
    private static void reportHotwordEvent(int errorCode, String message, int engineCode) {
        // If the session factory or its ASR session manager is unavailable, the report is dropped
        // and only an error is logged.
        ISessionFactory sessionFactory = (ISessionFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        if (sessionFactory != null) {
            ISessionManager sessionManager = sessionFactory.getASRSessionManager();
            if (sessionManager != null) {
                HotwordInfo info = new HotwordInfo();
                info.mError = errorCode;
                info.mMessage = message;
                info.engineName = String.valueOf(engineCode);
                // Zero and negative codes both get the statistics filled in.
                if (errorCode > 0) {
                    info.mStrMaxLength = "";
                    info.mOutstripLimitedNum = "";
                } else {
                    // Counts are formatted in A, B, C order, which matches the recordCounts cases
                    // 3373707, 3381091 and 3344077 in that order.
                    info.mOutstripLimitedNum = String.format(StringDecoder.decode("", ""),
                            overlongCountA,
                            overlongCountB,
                            overlongCountC);

                    info.mStrMaxLength = String.format(StringDecoder.decode("", ""),
                            maxLengthA,
                            maxLengthB,
                            maxLengthC);
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag = AppLog.tag;
                }
                sessionManager.event(18, 0, 0, info);
            } else {
                AppLog.e(TAG, StringDecoder.decode("", ""));
            }
        } else {
            AppLog.e(TAG, StringDecoder.decode("", ""));
        }
    }

    /**
     * Every caller uses the result as the per-category cap on kept words: 10000 for the online
     * engine, 2000 for YM and 5000 for everything else, unknown identifiers included.
     */
    private int getTimeoutForEngine(String asrEngine) {
        int result;
        if (asrEngine.equals(ASR_ENGINE_ONLINE)) {
            result = 10000;
        } else if (asrEngine.equals(ASR_ENGINE_YM)) {
            result = 2000;
        } else if (asrEngine.equals(ASR_ENGINE_OFFLINE)) {
            result = 5000;
        } else if (asrEngine.equals(ASR_ENGINE_IPC)) {
            result = 5000;
        } else {
            result = 5000;
        }
        return result;
    }

    /**
     * Stores whether the upload succeeded (code 0) under the engine's key, which buildResult reads
     * to decide whether an unchanged set may be skipped. It then stops the debug timer and reports
     * the statistics left by the last parse. A failed upload clears the flag, so the next
     * getHotWords returns the words even if they are unchanged.
     */
    public static void updateUploadFlag(String asrEngine, int errorCode, String message) {
        PrefsStore.getInstance().putBoolean(asrEngine, errorCode == 0);
        setTraceEnabled(false);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String logTag = AppLog.tag;
        int engineCode = getEngineCode(asrEngine);
        reportHotwordEvent(errorCode, message, engineCode);
    }

    /**
     * Returns only the plain array or the first JSON category, with no signature check, no
     * upload-flag check and no debug dump; the statistics are still recorded for updateUploadFlag
     * to report. Empty or unparsable input yields an immutable empty list after error 30301.
     */
    public List<String> getHotWords2(Bundle hotWordBundle, @EngineType String asrEngine, UpdateHotwordListener listener) {
        resetCounters();
        if (rejectEmptyInput(hotWordBundle, listener)) {
            return Collections.emptyList();
        }
        List<String> mixed;

        StringDecoder.decode("", "");
        String logTag = AppLog.tag;
        // The timer starts only after the input check, so a rejected call never starts it.
        setTraceEnabled(true);
        try {
            String[] appWords = hotWordBundle.getStringArray(StringDecoder.decode("", ""));
            String hotWordsJson = hotWordBundle.getString(StringDecoder.decode("", ""));
            if (appWords != null && appWords.length > 0) {
                mixed = parseWordArray(getTimeoutForEngine(asrEngine), appWords, StringDecoder.decode("", ""));
            } else {
                JSONObject jsonObject = new JSONObject(hotWordsJson);
                mixed = parseJsonWords(getTimeoutForEngine(asrEngine),
                        jsonObject.getJSONArray(StringDecoder.decode("", "")),
                        StringDecoder.decode("", ""));
            }

            StringDecoder.decode("", "");
        } catch (JSONException e) {
            AppLog.e(TAG, StringDecoder.decode("", ""));
            if (listener != null) {
                listener.onError(30301, null);
            }
            return Collections.emptyList();
        }
        return mixed;
    }

    /**
     * A missing key or any read failure gives false, which forces the next upload.
     */
    private boolean readBooleanPref(String key) {
        PrefsStore store = PrefsStore.getInstance();
        boolean value = false;
        try {
            value = store.prefs.getBoolean(key, false);
        } catch (Exception e) {
            AppLog.e(PrefsStore.TAG, e.getMessage());
        }
        return value;
    }

    /**
     * Applies the same filtering, cap and statistics as parseJsonWords to a plain string array;
     * null entries are skipped without affecting maxLen.
     */
    private List<String> parseWordArray(int targetSize, String[] stringArray, String category) {
        if (stringArray == null) return new ArrayList<>();
        
        List<String> resultList = new ArrayList<>(Math.min(stringArray.length, targetSize));
        int overlongCount = 0;
        int maxLen = 0;
        for (String word : stringArray) {
            if (word != null) {
                maxLen = Math.max(word.length(), maxLen);
                if (isInvalidWord(MAX_WORD_LENGTH, word)) {
                    if (word.length() > MAX_WORD_LENGTH) {
                        overlongCount++;
                    }
                } else {
                    resultList.add(word);
                    if (resultList.size() == targetSize) {
                        break;
                    }
                }
            }
        }
        recordCounts(overlongCount, maxLen, category);
        return resultList;
    }

    /**
     * The first parameter is the default returned when nothing is stored, not a key, because the
     * key is fixed inside. The method writes value only when it differs from the stored one and
     * returns what was stored before, so the caller can compare old and new.
     */
    private String syncStringPref(String key, String value) {
        PrefsStore store = PrefsStore.getInstance();
        String prefKey = StringDecoder.decode("", "");
        String newValue = key;
        try {
            newValue = store.prefs.getString(prefKey, key);
        } catch (Exception e) {
            AppLog.e(PrefsStore.TAG, e.getMessage());
        }
        if (!Objects.equals(newValue, value)) {
            PrefsStore.getInstance().putString(StringDecoder.decode("", ""), value);
        }
        return newValue;
    }

    /**
     * Builds the dump path under the app's external cache directory and deletes any existing file
     * there, so each new writer starts from an empty file.
     */
    private TextLogSink getOrCreateCache() {
        if (cache == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(ModuleManager.getInstance().getSpeechContext().context.getExternalCacheDir());
            String path = TtsUtils.appendPathPair(File.separator, "", "", sb);
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            File file = new File(path);
            if (file.exists()) {
                StringDecoder.decode("", "");
                file.delete();
            }
            cache = new TextLogSink(path, true);
        }
        return cache;
    }

    /**
     * Does nothing unless the debug flag is set; true starts and false stops the same named timer.
     */
    private static void setTraceEnabled(boolean enabled) {
        if (ModuleManager.getInstance().getSpeechContext().debug) {
            if (enabled) {
                Timing.start(StringDecoder.decode("", ""));
            } else {
                Timing.stop(StringDecoder.decode("", ""));
            }
        }
    }

    /**
     * Dumps the raw JSON entries before filtering: each word is followed by a separator, and a
     * newline comes before indices 0, 10, 20 and so on, so 12 words span two lines. Any failure,
     * such as an unreadable entry, ends this dump but does not stop the parsing.
     */
    private void logJsonWords(String categoryName, JSONArray wordArray) {
        if (ModuleManager.getInstance().getSpeechContext().debug) {
            try {
                logToCache(categoryName + StringDecoder.decode("", ""));
                for (int i = 0; i < wordArray.length(); i++) {
                    String word = wordArray.getString(i);
                    if (i % 10 == 0) {
                        logToCache("\n" + word);
                    } else {
                        logToCache(word);
                    }
                    logToCache(StringDecoder.decode("", ""));
                }
                logToCache("\n\n");
            } catch (Exception e) {
                AppLog.e(TAG, StringDecoder.decode("", "") + e.getMessage());
            }
        }
    }

    /**
     * Uses the same layout as logJsonWords for the words kept after filtering, so comparing the
     * two dumps shows which words were dropped or cut off by the cap.
     */
    private void logWords(String categoryName, List<String> wordList) {
        if (ModuleManager.getInstance().getSpeechContext().debug) {
            try {
                logToCache(categoryName + StringDecoder.decode("", ""));
                for (int i = 0; i < wordList.size(); i++) {
                    String word = wordList.get(i);
                    if (i % 10 == 0) {
                        logToCache("\n" + word);
                    } else {
                        logToCache(word);
                    }
                    logToCache(StringDecoder.decode("", ""));
                }
                logToCache("\n\n");
            } catch (Exception e) {
                AppLog.e(TAG, StringDecoder.decode("", "") + e.getMessage());
            }
        }
    }

    /**
     * Each call appends one fragment to the shared writer, creating the writer on first use.
     */
    private void logToCache(String message) {
        getOrCreateCache().write(message, StringDecoder.decode("", ""));
    }

    /**
     * Source-retention marker for engine identifier parameters; it has no elements and is
     * discarded by the compiler, so nothing checks the value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EngineType {
    }
}
