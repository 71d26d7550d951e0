/*
 * Shares one check result, one lock and one name-to-pair map across all callers.
 */
package support;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

/** Outcome of comparing the models on the device with the server's list. */
public final class ModelCheck {
    public static final ModelCheck checkResult = new ModelCheck();
    public static final ReentrantLock lock = new ReentrantLock();
    public static final HashMap<String, ModelPair> models = new HashMap<>();

    public final CountDownLatch done = new CountDownLatch(1);
    public volatile boolean available;

    public void finish(boolean available) {
        // The value is written before the latch opens, so a thread returning from await on done
        // sees it.
        this.available = available;
        done.countDown();
    }
}
