package app.dispatch;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.ThreadPoolExecutor;

/** Passes the end of an emoji font load on to the caller's callback, then shuts the loading executor down. */
public final class FontCallback extends EmojiCompat.InitCallback {
    public final EmojiCompat.InitCallback callback;
    public final ThreadPoolExecutor executor;

    public FontCallback(EmojiCompat.InitCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onInitialized() {
        try {
            callback.onInitialized();
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
