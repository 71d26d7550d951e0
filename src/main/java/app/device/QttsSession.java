/*
 * Holds the state of the single MSC synthesis session shared by engine instances and wraps its
 * native calls. startSynthesis initializes if needed, builds a parameter string from params.config
 * and begins a session. drainAudio then pulls audio chunks into a callback until synthesis
 * finishes. release logs out, waits for sessionHandle to be cleared and finalizes. The volatile
 * stopped and cancelled flags let another thread interrupt a running drain; speak holds the
 * session's lock around starting, draining and ending.
 */
package app.device;

import app.speech.engine.StringDecoder;

import app.callback.SpeechCallback;

import app.compat.TypedWrapper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class QttsSession {
    public HeaderBuilder params;
    public String appId;
    public String engineType;

    /**
     * Native handle returned by QTTSSessionBegin; speak nulls it after ending the session, and
     * release polls for that null.
     */
    public char[] sessionHandle;
    public Charset charset;
    /**
     * Timeout passed to buildHeader for login and QTTSInit; initialize sets it to 10000.
     */
    public int timeout;
    public final MSCSessionInfo sessionInfo;
    public int loginResult;
    /**
     * Set by a successful login or QTTSInit. It decides whether startSynthesis must initialize and
     * whether release logs out and finalizes.
     */
    public volatile boolean initialized = false;
    /**
     * Set by release and cleared at the start of each speak; while set, drainAudio delivers no
     * audio and speak reports no errors.
     */
    public volatile boolean stopped = false;
    /**
     * Set by cancel or release to end a running drain; drainAudio clears it on entry.
     */
    public volatile boolean cancelled = false;

    public QttsSession() {
        this.sessionInfo = new MSCSessionInfo();
    }

    /**
     * Stops any drain, logs out if initialized, then waits up to 100 × 50 ms = 5 s for
     * sessionHandle to become null before calling QTTSFini. The wait lets a speak on another
     * thread end its session first; after the 5 s the session is finalized anyway.
     */
    public void release() {
        StringDecoder.decode("", "");
        this.cancelled = true;
        this.stopped = true;
        if (this.initialized) {
            MSC.logout();
            StringDecoder.decode("", "");
        }

        // Wait for a running session to end
        for (int timeout = 0; this.sessionHandle != null && timeout < 100; ++timeout) {
            SystemClock.sleep(50L);
            StringDecoder.decode("", "");
        }

        // initialized is cleared before QTTSFini, and the result of QTTSFini is only logged.
        if (this.initialized) {
            this.initialized = false;
            StringDecoder.decode("", "");
            if (MSC.QTTSFini() != 0) {
                StringDecoder.decode("", "");
            } else {
                StringDecoder.decode("", "");
            }
        }
    }

    /**
     * Returns true only when a session handle was obtained and its error code is 0. If the session
     * is not yet initialized, it runs QTTSInit with the header and returns false when params is
     * null or the result is non-zero. It then builds a parameter string in one of two layouts,
     * chosen by whether params.encoding equals a decoded value, and begins the session with that
     * string as UTF-8 bytes.
     */
    public boolean startSynthesis() {
        if (!this.initialized) {
            if (this.params == null) {
                StringDecoder.decode("", "");
                return false;
            }

            HeaderBuilder builder = this.params;
            String sessionAppId = this.appId;
            String initParams = builder.buildHeader(this.timeout, sessionAppId, this.engineType);
            StringDecoder.decode("", "");
            if (MSC.QTTSInit(initParams.getBytes()) == 0) {
                StringDecoder.decode("", "");
                this.initialized = true;
            } else {
                StringDecoder.decode("", "");
                this.initialized = false;
                return false;
            }
        }

        if (this.initialized) {
            HeaderBuilder params = this.params;
            StringBuilder config;
            String format;
            // First layout: config.type, timeout, retries, port and target plus fixed decoded
            // entries.
            if (StringDecoder.decode("", "").equals(params.encoding)) {
                int sampleRate = params.config.port;
                config = new StringBuilder();
                format = params.config.type;
                params.appendSection(HeaderBuilder.KEY_SEVEN, format, config);
                params.appendSection(HeaderBuilder.KEY_NINE, "" + params.config.timeout, config);
                params.appendSection(HeaderBuilder.KEY_TWELVE, "" + params.config.retries, config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                // A port of exactly 16000 selects one pair of decoded arguments; any other rate
                // selects the other pair.
                params.appendSection(HeaderBuilder.KEY_TWO, StringDecoder.decode(sampleRate == 16000 ? "" : "", sampleRate == 16000 ? "" : ""), config);
                params.appendSection(HeaderBuilder.KEY_FIVE, StringDecoder.decode("", ""), config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                // For example, port 16000 gives KEY_THIRTEEN followed by "16000".
                format = HeaderBuilder.KEY_THIRTEEN + sampleRate;
                params.appendSection(HeaderBuilder.KEY_ONE, format, config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                params.appendSection(HeaderBuilder.KEY_ELEVEN, params.config.target, config);
                params.appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), config);
                params.appendSection(HeaderBuilder.KEY_SIXTEEN, StringDecoder.decode("", ""), config);
                format = config.toString();
            } else {
                config = new StringBuilder();
                format = params.config.type;
                String name = params.config.name;
                byte sourceIndex = -1;
                // config.source is matched by String.hashCode first, and equals then confirms it,
                // giving index 0, 1 or 2. Any other source leaves -1 and adds no source-specific
                // entries.
                switch (params.config.source.hashCode()) {
                    case 94756405:
                        if (params.config.source.equals(StringDecoder.decode("", ""))) {
                            sourceIndex = 0;
                        }
                        break;
                    case 1745666419:
                        if (params.config.source.equals(StringDecoder.decode("", ""))) {
                            sourceIndex = 1;
                        }
                        break;
                    case 3451779:
                        if (params.config.source.equals(StringDecoder.decode("", ""))) {
                            sourceIndex = 2;
                        }
                }

                switch (sourceIndex) {
                    case 0:
                        params.appendSection(HeaderBuilder.KEY_FIVE, StringDecoder.decode("", ""), config);
                        // Prefix the voice with the name unless it already carries a prefix
                        if (!TextUtils.isEmpty(name) && format.charAt(1) != 95 && format.charAt(2) != 95) {
                            format = name + "_" + format;
                        }
                        break;
                    case 1:
                        params.appendSection(HeaderBuilder.KEY_FIVE, StringDecoder.decode("", ""), config);
                        params.appendSection(HeaderBuilder.KEY_ELEVEN, params.config.target, config);
                        break;
                    case 2:
                        // Case 2 falls through into default, which only breaks, so it adds nothing
                        // more.
                        params.appendSection(HeaderBuilder.KEY_FOUR, params.config.source, config);
                        params.appendSection(HeaderBuilder.KEY_THREE, null, config);
                    default:
                        break;
                }

                // Second layout: the voice (possibly prefixed), timeout, retries, port, value,
                // label and path, all set by the constructor.
                params.appendSection(HeaderBuilder.KEY_FOURTEEN, format, config);
                params.appendSection(HeaderBuilder.KEY_NINE, "" + params.config.timeout, config);
                params.appendSection(HeaderBuilder.KEY_TWELVE, "" + params.config.retries, config);
                format = "" + params.config.port;
                params.appendSection(HeaderBuilder.KEY_FIFTEEN, format, config);
                params.appendSection(HeaderBuilder.KEY_SIX, params.config.value, config);
                params.appendSection(HeaderBuilder.KEY_TEN, params.config.label, config);
                params.appendSection(HeaderBuilder.KEY_EIGHT, params.config.path, config);
                params.appendSection(HeaderBuilder.KEY_TWO, StringDecoder.decode("", ""), config);
                params.appendSection(HeaderBuilder.KEY_SIXTEEN, StringDecoder.decode("", ""), config);
                format = config.toString();
            }

            StringDecoder.decode("", "");
            this.sessionHandle = MSC.QTTSSessionBegin(format.getBytes(StandardCharsets.UTF_8), this.sessionInfo);
            if (this.sessionHandle != null && this.sessionInfo.getQttsErrCode() == 0) {
                StringDecoder.decode("", "");
            }

            StringDecoder.decode("", "");
            this.sessionInfo.getQttsErrCode();
            return this.sessionHandle != null && this.sessionInfo.getQttsErrCode() == 0;
        } else {
            return false;
        }
    }

    /**
     * Pulls audio with QTTSAudioGet until status becomes 2, stopped or cancelled is set, or an
     * error code appears. Each non-null chunk goes to onAudio with its length unless a flag was
     * raised during the fetch. onFinish is called on every exit. Returns true only for status 2
     * with error code 0, so a drain ended by cancel or stop before status 2 reports false. Status
     * is reset to 0 first so a finished status left from the previous session does not end the
     * loop at once.
     */
    public boolean drainAudio(TypedWrapper observer) {
        this.cancelled = false;
        this.sessionInfo.setQttsSynthStatus(0);

        while (!this.cancelled) {
            if (this.sessionInfo.getQttsSynthStatus() != 2 && !this.stopped && this.sessionInfo.getQttsErrCode() == 0) {
                byte[] data = MSC.QTTSAudioGet(this.sessionHandle, this.sessionInfo);
                // Null chunks are skipped, and polling continues.
                if (data != null && !this.stopped && !this.cancelled) {
                    int len = data.length;
                    ((SpeechCallback) observer.target).onAudio(len, data);
                }
                continue;
            }
            StringDecoder.decode("", "");
            this.sessionInfo.getQttsSynthStatus();
            StringDecoder.decode("", "");
            this.sessionInfo.getQttsErrCode();
            break;
        }

        String message = StringDecoder.decode("", "");
        ((SpeechCallback) observer.target).onFinish(message);
        StringDecoder.decode("", "");
        this.sessionInfo.getQttsSynthStatus();
        StringDecoder.decode("", "");
        this.sessionInfo.getQttsErrCode();
        return this.sessionInfo.getQttsSynthStatus() == 2 && this.sessionInfo.getQttsErrCode() == 0;
    }

    /**
     * Queries a session value by name into a fresh 256-byte buffer and parses the trimmed reply as
     * an integer; the parsed value is not kept. A non-zero return code skips the parsing, and an
     * empty name skips the query. A reply that is not a number throws NumberFormatException out to
     * speak.
     */
    public void setParam(String path) {
        if (TextUtils.isEmpty(path)) {
            StringDecoder.decode("", "");
        } else {
            byte[] data = new byte[256];
            this.sessionInfo.buffer = data;
            int code = MSC.QTTSGetParam(this.sessionHandle, path.getBytes(), this.sessionInfo);
            String result = new String(this.sessionInfo.buffer).trim();
            if (code != 0) {
                result = null;
            }
            if (result != null) {
                Integer.parseInt(result);
            }
        }
        StringDecoder.decode("", "");
    }
}
