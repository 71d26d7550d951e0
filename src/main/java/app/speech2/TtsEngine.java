/*
 * Drives a native text-to-speech engine through NativeProxy. The static block loads six native
 * libraries, the constructor builds file and library paths from the context and speaker,
 * initialize passes them to the proxy as JSON, and speak sends the text and passes the returned
 * byte chunks to a SpeechCallback. The ListenerSet in config serves here only as a record of
 * strings and two flags, and its released flag decides whether the text is first split by a
 * ResponseConfig session. The volatile flags closed, busy, ready and cancelled are shared by
 * speak, cancel and the release methods; initialize has to set ready before speak does any work.
 */
package app.speech2;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.speech.proxy.NativeProxy;
import com.evrovan.speech.tts.util.LogUtil;

import app.engine2.SpeechEngine2;

import app.callback.SpeechCallback;

import java.util.ArrayList;

import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.export.AppUtils;

import paths.PathUtils;

public final class TtsEngine implements SpeechEngine2 {
    public static final String TAG;

    static {
        StringDecoder.decode("", "");
        TAG = TtsEngine.class.getSimpleName();
        // The names are decoded at class load, so all six libraries are loaded before any instance
        // or NativeProxy exists; a missing library makes class initialization fail.
        String[] libraries = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", "")};

        for (int index = 0; index < 6; ++index) {
            System.loadLibrary(libraries[index]);
        }

        // The log flag that initialize sends to the proxy therefore starts as false.
        LogUtil.setEnable(false);
    }

    /**
     * Set by the constructor: eventSink and handler hold paths under the external files directory,
     * owner a path built with the speaker code, lock and flushingQueue paths under the native
     * library directory, pendingQueue and listeners decoded strings. released chooses session
     * splitting, and checkThread is sent with each split request.
     */
    public final ListenerSet config;
    /**
     * Created in initialize only when config.released is true; a non-null session also stops a
     * second one from being made.
     */
    public ResponseConfig session;
    public NativeProxy nativeProxy;
    /**
     * Nothing in this class sets it back to false, so once closed the engine cannot be initialized
     * again.
     */
    public volatile boolean closed;
    /**
     * Set for the length of a synthesize call; speak rejects new text while it is set, and
     * release2 does no teardown while it is set.
     */
    public volatile boolean busy;
    /**
     * Set only in initialize, when setup completes and the engine was not closed meanwhile.
     */
    public volatile boolean ready;
    /**
     * Written by cancel from any thread, cleared at the start of each audio phase, and checked
     * before each segment and after each read.
     */
    public volatile boolean cancelled;

    public TtsEngine(Context appContextName, Speaker cache) {
        this.closed = false;
        this.busy = false;
        this.ready = false;
        String filesPath = appContextName.getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath();
        String libraryDir = appContextName.getApplicationInfo().nativeLibraryDir;
        // Both library paths are joined onto nativeLibraryDir; the first becomes config.lock,
        // which goes to the proxy in initialize and again in release2.
        String libraryPath = TtsUtils.appendJoined("", "", PathUtils.newBuilder(libraryDir));
        String secondLibraryPath = TtsUtils.appendJoined("", "", PathUtils.newBuilder(libraryDir));
        // ListenerSet doubles as the holder of the engine's paths and flags
        ListenerSet settings = new ListenerSet();
        settings.eventSink = TtsUtils.appendJoined("", "", PathUtils.newBuilder(filesPath));
        settings.handler = TtsUtils.appendJoined("", "", PathUtils.newBuilder(filesPath));
        StringBuilder builder = PathUtils.newBuilder(filesPath).append(StringDecoder.decode("", ""));
        // Built from the speaker's code and the files directory.
        settings.owner = TtsUtils.appendPathPair(cache.code, "", "", builder);
        settings.pendingQueue = StringDecoder.decode("", "");
        settings.listeners = StringDecoder.decode("", "");
        settings.lock = libraryPath;
        settings.flushingQueue = secondLibraryPath;
        // With released false, initialize makes no session and synthesize sends the whole content
        // as a single segment.
        settings.released = false;
        settings.checkThread = true;
        this.config = settings;
    }

    /**
     * Sets closed in every case but tears down only when ready and not busy; a release during
     * synthesis is completed later, when speak's closed branch or synthesize's exception handler
     * calls this again with busy already cleared.
     */
    public final synchronized void release2() {
        StringDecoder.decode("", "");
        this.closed = true;
        if (this.ready && !this.busy) {
            // The session goes first, then the proxy; clearing ready afterwards makes a later
            // speak report not ready.
            if (this.session != null) {
                this.session.release();
                this.session = null;
            }

            // With an empty library path the proxy reference is kept rather than handed back.
            if (!TextUtils.isEmpty((String) this.config.lock)) {
                if (this.nativeProxy != null) {
                    this.nativeProxy.b((String) this.config.lock);
                    this.nativeProxy = null;
                }
            }

            this.busy = false;
            this.ready = false;
            StringDecoder.decode("", "");
        }
    }

    @Override
    public final void initialize() {
        // The engine lock is held for the whole setup, so speak, which takes the same lock, cannot
        // run against a half-set proxy.
        synchronized (this) {
            if (this.closed) {
                StringDecoder.decode("", "");
            } else {
                String tag = TAG;
                StringDecoder.decode("", "");

                try {
                    // A failed session init returns before the failure block below, leaving closed
                    // and ready false and the failed session object in place.
                    if (this.config.released && this.session == null) {
                        ListenerSet settings = this.config;
                        this.session = new ResponseConfig((String) settings.flushingQueue,
                                (String) settings.eventSink, (String) settings.listeners);
                        if (!this.session.init()) {
                            AppUtils.logError(tag, StringDecoder.decode("", ""));
                            return;
                        }
                    }

                    if (this.nativeProxy == null) {
                        this.nativeProxy = new NativeProxy();
                    }

                    // One JSONObject is reused: the first string carries only the log flag, the
                    // second adds the paths to it, so the log flag is sent both times.
                    JSONObject params = new JSONObject();
                    params.put(StringDecoder.decode("", ""), LogUtil.isEnable());
                    // Both strings have a decoded substring removed before they reach the proxy.
                    String logParams = params.toString().replace(StringDecoder.decode("", ""), "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String libraryPath = (String) this.config.lock;
                    // Setup goes on only when d returns non-zero; zero falls through to the
                    // failure block.
                    if (this.nativeProxy.d(libraryPath, logParams) != 0L) {
                        params.put(StringDecoder.decode("", ""), (String) this.config.pendingQueue);
                        params.put(StringDecoder.decode("", ""), (String) this.config.eventSink);
                        params.put(StringDecoder.decode("", ""), (String) this.config.owner);
                        // unset options: a null value leaves the key out
                        params.put(StringDecoder.decode("", ""), null);
                        // This path is added only when non-empty.
                        if (!TextUtils.isEmpty((String) this.config.handler)) {
                            params.put(StringDecoder.decode("", ""), (String) this.config.handler);
                        }

                        params.put(StringDecoder.decode("", ""), null);
                        String initParams = params.toString().replace(StringDecoder.decode("", ""), "");
                        StringDecoder.decode("", "");
                        long result = this.nativeProxy.a(initParams);
                        // A close during setup wins: ready stays false even when a returns 0.
                        if (!this.closed && result == 0L) {
                            this.ready = true;
                            StringDecoder.decode("", "");
                            return;
                        }
                    }
                } catch (Exception exception) {
                    AppUtils.logException(TAG, StringDecoder.decode("", ""), exception);
                }

                // Reached after any exception, a zero from d or a non-zero from a; the engine is
                // then closed for good.
                this.closed = true;
                this.ready = false;
                AppUtils.logError(TAG, StringDecoder.decode("", ""));
            }
        }
    }

    /**
     * Phase one builds the segment list, phase two sends each segment to the proxy and streams the
     * chunks; when called through speak it runs under the engine lock.
     */
    public final void synthesize(float speed, float pitch, String content, SpeechCallback callback) {
        this.busy = true;
        SpeechCallback.notifyStart();
        ArrayList<String> segments = new ArrayList<>();
        boolean wasClosed = this.closed;
        String fallbackMessage = null;
        if (!wasClosed) {
            ListenerSet settings = this.config;
            // With released set the session splits the text; otherwise the whole content is the
            // only segment.
            if (settings.released) {
                ResponseConfig current = this.session;
                boolean flag = settings.checkThread;
                ArrayList<String> split = null;
                synchronized (current) {
                    try {
                        if (current.ready && current.proxy != null) {
                            current.busy = true;
                            JSONObject request = new JSONObject();
                            request.put(StringDecoder.decode("", ""), current.sessionParam);
                            request.put(StringDecoder.decode("", ""), content);
                            request.put(StringDecoder.decode("", ""), flag);
                            // A non-zero reply leaves split null, so the text yields no segments
                            // and the call ends with onDone.
                            if (current.proxy.e(request.toString()) != 0) {
                                StringDecoder.decode("", "");
                                request.toString();
                                StringDecoder.decode("", "");
                            } else {
                                split = new ArrayList<>();
                                int[] status = {0};
                                // Pieces are kept while the status is positive; 0 ends normally, a
                                // negative status discards all pieces read, and a stop flag ends
                                // early. For example statuses 1, 1, 0 give two segments, while 1,
                                // -1 give none.
                                while (!current.stopped) {
                                    byte[] data = current.proxy.c(status);
                                    int code = status[0];
                                    if (code > 0) {
                                        split.add(new String(data));
                                        continue;
                                    }
                                    if (code != 0) {
                                        split.clear();
                                    }
                                    break;
                                }

                                // A session stopped during the read has its proxy released and its
                                // flags reset here.
                                if (current.stopped) {
                                    NativeProxy proxy = current.proxy;
                                    if (proxy != null) {
                                        proxy.b(current.proxyName);
                                        current.proxy = null;
                                    }
                                    current.stopped = true;
                                    current.busy = false;
                                    current.ready = false;
                                }
                            }
                        }
                    } catch (Exception exception) {
                        // Any error shuts the session down the same way and drops a partial split.
                        AppUtils.logException("", StringDecoder.decode("", ""), exception);
                        NativeProxy proxy = current.proxy;
                        if (proxy != null) {
                            proxy.b(current.proxyName);
                            current.proxy = null;
                        }
                        current.stopped = true;
                        current.busy = false;
                        current.ready = false;
                        split = null;
                    }
                }

                if (split != null && !split.isEmpty()) {
                    segments.addAll(split);
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    segments.toString();
                }
            } else {
                segments.add(content);
            }
        }

        // No segments, whether closed, a failed split or nothing returned, ends with onDone rather
        // than an error.
        if (segments.isEmpty()) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            callback.onDone(StringDecoder.decode("", ""));
            this.busy = false;
            return;
        }

        int[] status = {0};
        this.cancelled = false;
        JSONObject options = new JSONObject();
        JSONObject request = new JSONObject();

        try {
            // Speed and pitch arrive already scaled by speak; the options object is built once and
            // nested in every request, which only swaps the segment text.
            options.put(StringDecoder.decode("", ""), speed)
                    .put(StringDecoder.decode("", ""), pitch)
                    .put(StringDecoder.decode("", ""), false)
                    .put(StringDecoder.decode("", ""), 1);
            request.put(StringDecoder.decode("", ""), options);

            segmentLoop:
            for (String segment : segments) {
                // A cancel, a close or a cleared busy skips all remaining segments.
                if (!this.busy || this.closed || this.cancelled) {
                    break;
                }

                request.put(StringDecoder.decode("", ""), segment);
                String body = request.toString();
                // A refused segment reports onError with fallbackMessage, which is still null
                // here.
                if (this.nativeProxy.e(body) != 0) {
                    this.busy = false;
                    callback.onError(fallbackMessage);
                    break;
                }

                while (!this.closed && this.busy) {
                    byte[] audio = this.nativeProxy.c(status);
                    if (this.cancelled) {
                        // drain what the engine still holds
                        do {
                            this.nativeProxy.c(status);
                        } while (status[0] > 0);
                        break segmentLoop;
                    }

                    // Positive status means a chunk, zero ends this segment and moves to the next,
                    // negative is an error whose message is the returned bytes.
                    int code = status[0];
                    if (code > 0) {
                        callback.onAudio(audio.length, audio);
                        continue;
                    }

                    if (code == 0) {
                        break;
                    }

                    this.busy = false;
                    callback.onError(audio != null ? new String(audio) : fallbackMessage);
                    break segmentLoop;
                }
            }

            // busy is still true after normal completion and after a cancel, so both end with
            // onDone; the error branches clear busy first, so onDone is skipped.
            if (this.busy) {
                callback.onDone(StringDecoder.decode("", ""));
            }
            this.busy = false;
        } catch (Exception exception) {
            AppUtils.logException(TAG, StringDecoder.decode("", ""), exception);
            // If the engine was closed meanwhile, the teardown release2 skipped can run now that
            // busy is false.
            callback.onError(exception.getMessage());
            this.busy = false;
            if (this.closed) {
                this.release2();
            }
        }
    }

    @Override
    public final void cancel() {
        // Only sets the flag, with no lock, so it can run while speak holds the engine lock;
        // synthesis notices it at its next check.
        this.cancelled = true;
    }

    @Override
    public final void speak(float textSpeed, float text, String content, SpeechCallback callback) {
        // Linear maps: speed = rate / 66.7 + 0.5, so 0 gives 0.5, 33.35 gives 1.0 and 100 gives
        // about 2.0; pitch is divided by 50, so 50 gives 1.0.
        float speed = (float) ((double) textSpeed / 66.7D + 0.5D);
        float scaled = text / 50.0F;
        // Checks run in order: not ready, closed (which tears down), busy, then empty text, which
        // finishes with onDone rather than an error.
        synchronized (this) {
            if (!this.ready) {
                callback.onError(StringDecoder.decode("", ""));
            } else if (this.closed) {
                // busy is cleared first because release2 does no teardown while it is set.
                this.busy = false;
                this.release2();
                callback.onError(StringDecoder.decode("", ""));
            } else if (this.busy) {
                callback.onError(StringDecoder.decode("", ""));
            } else if (TextUtils.isEmpty(content)) {
                callback.onDone(StringDecoder.decode("", ""));
            } else {
                this.synthesize(speed, scaled, content, callback);
            }
        }
    }

    @Override
    public final void release() {
        // A closed engine is skipped, so after a failed initialize or an earlier release2 this
        // call does nothing.
        if (this.closed) {
            return;
        }
        this.release2();
        StringDecoder.decode("", "");
    }
}
