/*
 * Keeps the latest 64 network event records in memory as text lines of time, event, code and
 * detail, through one shared instance; both methods synchronize on it.
 */
package monitor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class NetworkMonitor {
    private static final int MAX_RECORDS = 64;
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final ArrayDeque<String> records = new ArrayDeque<>();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void record(int event, int code, String detail) {
        // Drops the oldest line first, so the size never exceeds 64.
        if (records.size() >= MAX_RECORDS) {
            records.removeFirst();
        }
        records.addLast(System.currentTimeMillis() + " " + event + " " + code + " " + detail);
    }

    public synchronized List<String> records() {
        // Returns a copy, so callers can iterate while new records arrive.
        return new ArrayList<>(records);
    }
}
