/*
 * Owns one NativeProxy session and tracks it with flags: init opens it and sets ready, and release
 * closes it and resets the flags. Both methods lock this object, so they never interleave.
 */
package app.speech2;

import com.evrovan.speech.proxy.NativeProxy;

/** Text front-end session of {@link TtsEngine}: splits the text into the segments the engine speaks. */
public final class ResponseConfig {
    public final String proxyName;
    public final String dataPath;
    public final String sessionParam;
    public NativeProxy proxy;
    public boolean ready;
    public boolean busy;
    public boolean stopped;

    public ResponseConfig(String proxyName, String dataPath, String sessionParam) {
        this.proxyName = proxyName;
        this.dataPath = dataPath;
        this.sessionParam = sessionParam;
    }

    public synchronized boolean init() {
        proxy = new NativeProxy();
        // Because && short-circuits, a(sessionParam) runs only when d returned nonzero, and ready
        // also needs a result of exactly 0 from it.
        ready = proxy.d(proxyName, dataPath) != 0L && proxy.a(sessionParam) == 0L;
        stopped = !ready;
        return ready;
    }

    public synchronized void release() {
        stopped = true;
        if (proxy != null) {
            proxy.b(proxyName);
            proxy = null;
        }
        busy = false;
        ready = false;
    }
}
