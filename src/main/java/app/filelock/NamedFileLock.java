/*
 * Pairs an in-process lock shared by name with an optional operating-system lock on the file
 * "<name>.lck" in a given directory, so that threads and separate processes using the same name
 * can be kept apart. The constructor finds or creates the shared ReentrantLock for the name.
 * acquire always takes that lock and, when asked, also tries the file lock, keeping its channel.
 * release closes that channel, which drops the file lock, and then unlocks the shared lock.
 * acquire and release must be called in pairs by the same thread.
 */
package app.filelock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class NamedFileLock {

    // One in-process lock per name, shared by all instances.
    public static final HashMap<String, Lock> locks = new HashMap<>();

    public final Lock lock;
    public final File lockFile;
    public FileChannel lockChannel;

    public NamedFileLock(String name, File dir) {
        // With a null directory there is no file to lock, so an optimistic acquire always lands in
        // its catch with only the in-process lock held.
        lockFile = dir != null ? new File(dir, name.concat(".lck")) : null;
        // Doing the lookup and the insert under the map's monitor means two instances built at
        // once with the same name still end up sharing one lock.
        synchronized (locks) {
            var lock = locks.get(name);
            if (lock == null) {
                locks.put(name, lock = new ReentrantLock());
            }
            this.lock = lock;
        }
    }

    public final void acquire(boolean optimistic) {
        lock.lock();
        if (optimistic) {
            // Also take a file lock; failures leave only the in-process lock held.
            final var file = lockFile;
            try {
                if (file == null) throw new IOException("No lock directory was provided.");
                final var parent = file.getParentFile();
                if (parent != null) parent.mkdirs();
                final var channel = new FileOutputStream(file).getChannel();
                // This blocks until the operating system grants an exclusive lock on the whole
                // file, which is what shuts out other processes.
                channel.lock();
                lockChannel = channel;
            } catch (IOException ignored) {
                lockChannel = null;
            }
        }
    }

    public final void release() {
        try {
            final var channel = lockChannel;
            if (channel != null) {
                channel.close();
            }
        } catch (IOException ignored) {
        }
        // Unlocking comes last so the file lock is gone before another thread can take the
        // in-process lock; ReentrantLock throws IllegalMonitorStateException if this thread does
        // not hold it.
        lock.unlock();
    }
}
