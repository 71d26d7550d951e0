/*
 * Keeps one process-wide Guava LoadingCache of SpeechEngine2 objects keyed by speaker id, built
 * when the class loads right after SpeexBridge.init(). obtain first evicts every key queued in
 * pending. It then exposes the caller's Context through contextRef for the length of the lookup
 * and returns the cached or newly loaded engine. Entries unused for three minutes expire, and
 * removals are reported to a CacheRemovalListener.
 */
package app.engine2;

import android.content.Context;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import app.role.match.CacheRemovalListener;
import app.role.match.SpeakerFactory;

import org.fenvobex.multitts.tts.jni.SpeexBridge;
import org.fenvobex.multitts.tts.speaker.Speaker;

public abstract class EngineCache {
    public static final String TAG;
    public static SoftReference<Context> contextRef;
    public static final LinkedBlockingQueue pending;
    public static final LoadingCache<Object, Object> cache;
    static {
        SpeexBridge.init();
        TAG = EngineCache.class.getSimpleName();
        contextRef = new SoftReference<>(null);
        pending = new LinkedBlockingQueue<>();
        final CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
        builder.concurrencyLevel(8);
        final AppSettings settings = AppSettings.INSTANCE;
        // Capacity and size bound both come from retryCount, read once at class load, so later
        // setting changes don't resize the cache.
        final int capacity = settings.retryCount;
        builder.initialCapacity(capacity);
        builder.maximumSize(settings.retryCount);
        final TimeUnit unit = TimeUnit.MINUTES;
        builder.expireAfterAccess(3L, unit);
        final CacheRemovalListener listener = new CacheRemovalListener(1);
        builder.removalListener(listener);
        cache = builder.build(new SpeakerFactory(1));
    }
    /**
     * Static synchronized, so lookups are serialized and one caller's contextRef can't be swapped
     * by another caller mid-lookup.
     */
    public static synchronized SpeechEngine2 obtain(final Context context, final Speaker speaker) {
        try {
            // 先移除排队等待淘汰的缓存项
            while (!pending.isEmpty()) {
                cache.invalidate(pending.take());
            }
        } catch (final InterruptedException e) {
            app.speech.engine.StringDecoder.k("", "");
        }
        try {
            contextRef = new SoftReference<>(context);
            return (SpeechEngine2) cache.get(speaker.id);
        } catch (final ExecutionException e) {
            throw new RuntimeException(e);
        } finally {
            // Cleared on every exit, including a failed load.
            contextRef.clear();
        }
    }
}
