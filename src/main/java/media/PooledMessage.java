package media;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** Holder of a {@link Message}, taken from and given back to a small pool. */
public final class PooledMessage {
    private static final List<PooledMessage> POOL = new ArrayList<>();

    public Message message;

    static PooledMessage obtain() {
        synchronized (POOL) {
            return POOL.isEmpty() ? new PooledMessage() : POOL.remove(POOL.size() - 1);
        }
    }

    public void recycle() {
        message = null;
        synchronized (POOL) {
            if (POOL.size() < 50) {
                POOL.add(this);
            }
        }
    }
}
