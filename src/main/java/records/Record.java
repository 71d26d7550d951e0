package records;

import java.util.concurrent.atomic.AtomicInteger;

/** A value with a count of pending users; finish() releases one. */
public final class Record {
    public Object value;
    public final AtomicInteger pending = new AtomicInteger();

    public void finish() {
        pending.decrementAndGet();
    }
}
