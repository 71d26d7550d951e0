package app.engine2;

import android.content.Context;

import e3.p_2;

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
    public static final p_2 cache;
    static {
        SpeexBridge.init();
        TAG = EngineCache.class.getSimpleName();
        contextRef = new SoftReference<>(null);
        pending = new LinkedBlockingQueue<>();
        final e3.e_2 builder = e3.e_2.b();
        final int concurrency = builder.b;
        if (concurrency != -1) {
            throw new IllegalStateException(d3.b_2.l("concurrency level was already set to %s", concurrency));
        }
        builder.b = 8;
        final AppSettings settings = AppSettings.INSTANCE;
        final int capacity = settings.retryCount;
        final int initial = builder.a;
        if (initial != -1) {
            throw new IllegalStateException(d3.b_2.l("initial capacity was already set to %s", initial));
        }
        d3.b_2.c(capacity >= 0);
        builder.a = capacity;
        builder.a(settings.retryCount);
        final TimeUnit unit = TimeUnit.MINUTES;
        final long expire = builder.d;
        if (expire != -1L) {
            throw new IllegalStateException(d3.b_2.l("expireAfterAccess was already set to %s ns", expire));
        }
        builder.d = unit.toNanos(3L);
        final CacheRemovalListener listener = new CacheRemovalListener(1);
        if (builder.e != null) {
            throw new IllegalStateException();
        }
        builder.e = listener;
        cache = new p_2(builder, new SpeakerFactory(1));
    }
    public static synchronized SpeechEngine2 obtain(final Context context, final Speaker speaker) {
        try {
            // 先移除排队等待淘汰的缓存项
            while (!pending.isEmpty()) {
                cache.a.remove(pending.take());
            }
        } catch (final InterruptedException e) {
            Z1.p_2.k("", "");
        }
        try {
            contextRef = new SoftReference<>(context);
            return (SpeechEngine2) cache.a(speaker.id);
        } catch (final ExecutionException e) {
            throw new RuntimeException(e);
        } finally {
            contextRef.clear();
        }
    }
}
