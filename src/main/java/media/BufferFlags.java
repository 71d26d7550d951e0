package media;

import android.os.Handler;
import android.os.Looper;

/** Makes the handler that a listener set posts its messages to. */
public interface BufferFlags {
    MessageHandler createHandler(Looper looper, Handler.Callback callback);
}
