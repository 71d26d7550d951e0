package media;

import android.os.Handler;
import android.os.Looper;

/** A {@link Handler} on a looper, with a small pool of message holders. */
public final class MessageHandler {
    public final Handler handler;

    public MessageHandler(Handler handler) {
        this.handler = handler;
    }

    public MessageHandler(Looper looper, Handler.Callback callback) {
        this(new Handler(looper, callback));
    }

    public static PooledMessage obtainPooledMessage() {
        return PooledMessage.obtain();
    }
}
