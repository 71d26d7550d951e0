/*
 * Keeps a running character count and total per cache key, together with their integer ratio. It
 * stores each pair as one string in a process-wide static map and in the preference store.
 * accumulate first reloads the pair from the map, then adds a sample and saves the result to both
 * places. restoreFromCache parses the stored string back into the fields.
 */
package app.tts7;

import app.speech.engine.StringDecoder;

import app.support.AppLog;
import app.support.PrefsStore;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class TtsUsageStats {
    static { 
        StringDecoder.decode("", ""); 
        StringDecoder.decode("", "");
        Pattern.compile(StringDecoder.decode("", ""));
        CACHE = new HashMap<>();
    }

    /**
     * Static, so all instances share it; it holds the encoded count and total string under each
     * key.
     */
    public static final HashMap CACHE;
    public String cacheKey;
    public String cachedValue;
    public int charCount;
    public int delta;
    public boolean enabled;
    public boolean finished;
    public int pending;
    public int rate;
    public String text;
    public int totalChars;
    public long timestamp;

    /**
     * text must be non-empty because its length is a divisor. Example: charCount 0, text length
     * 50, argument 200, rate 0 gives a ratio of 4, which differs from the rate, so charCount
     * becomes 50, totalChars 200 and rate 200/50 = 4.
     */
    public final void accumulate(int characterCount) {
        if (CACHE.containsKey(this.cacheKey)) {
            this.cachedValue = (String) CACHE.get(this.cacheKey);
            this.restoreFromCache(this.cachedValue);
        }
        int totalCharCountNow = this.charCount + this.text.length();
        
        // Skips the update once the count would exceed 10000, or when this sample's ratio equals
        // the stored rate, so nothing is written.
        if (totalCharCountNow > 10000 || characterCount / this.text.length() == this.rate) {
            return;
        }
        this.charCount = totalCharCountNow;
        this.totalChars += characterCount;
        this.rate = this.totalChars / this.charCount;
        this.cachedValue = String.valueOf(this.charCount) + StringDecoder.decode("", "") + String.valueOf(this.totalChars);
        
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String tag = AppLog.tag;
        
        CACHE.put(this.cacheKey, this.cachedValue);
        PrefsStore.getInstance().putString(this.cacheKey, this.cachedValue);
    }

    /**
     * Null or empty input is ignored, and only a string that splits into exactly two parts is
     * applied. Non-numeric parts throw NumberFormatException, and a stored count of 0 makes the
     * rate division throw ArithmeticException.
     */
    public final void restoreFromCache(String cachedData) {
        if (TextUtils.isEmpty(cachedData)) return;
        
        String[] parts = cachedData.split(StringDecoder.decode("", ""));
        if (parts.length == 2) {
            this.charCount = Integer.parseInt(parts[0]);
            this.totalChars = Integer.parseInt(parts[1]);
            this.rate = this.totalChars / this.charCount;
        }
    }
}
