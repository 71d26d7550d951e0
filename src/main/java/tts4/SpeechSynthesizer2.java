/*
 * Adapts one configured speaker to the shared native iFlytek TTS engine held in
 * TtsEngine.INSTANCE. Every instance drives that same singleton, so the voice and speaker type are
 * pushed to it only when they differ from what was last applied. initialize must run before speak:
 * it loads the resource model and, for the first initialized instance, creates the native handle,
 * with a static counter tracking live instances. speak blocks the calling thread, handing audio
 * chunks to the callback until the engine finishes or a stop is requested, and release destroys
 * the handle when the counter returns to zero.
 */
package tts4;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.media.AudioTrack;
import android.text.TextUtils;

import com.iflytek.speech.NativeHandle;
import com.iflytek.speech.libisstts;

import app.engine2.SpeechEngine2;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.emoji.TextUtil;

import app.export.AppUtils;

import app.callback.SpeechCallback;

import synth.SynthCallback;

public final class SpeechSynthesizer2 implements SpeechEngine2, SynthCallback {

    /**
     * Rises in initialize and falls in release; a value of 1 after incrementing marks the first
     * instance, 0 after decrementing the last.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger();

    public final TtsEngine engine;
    public final int voice;
    public final int speakerType;

    public SpeechSynthesizer2(Speaker config) {
        // Splits the param on a decoded separator and keeps the first piece, trimmed; a
        // non-numeric piece makes parseInt throw NumberFormatException, so construction fails.
        String paramStr = TextUtil.trimWhitespace(config.param.split(StringDecoder.decode("", ""))[0]);
        int voiceId = Integer.parseInt(paramStr);
        short typeVal = config.type;
        this.voice = voiceId;
        // Example: a type of 5 or -1 is stored as 0, while 2 is kept.
        if (typeVal < 0 || typeVal > 2) {
            typeVal = 0;
        }
        this.speakerType = typeVal;
        this.engine = TtsEngine.INSTANCE;
    }

    @Override public final void initialize() {
        // Both paths start from the app's external files directory; one names the model resources
        // passed to initRes, the other a work directory placed in the JSON config.
        StringBuilder modelBuf = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), modelBuf);
        String modelDir = TtsUtils.appendJoined("", "", modelBuf);

        StringBuilder workBuf = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), workBuf);
        String workDir = TtsUtils.appendJoined("", "", workBuf);

        TtsEngine eng = engine;

        // initResult starts at -1, so the resources load on the first call and again only while
        // loading keeps failing; once it is 0, later instances skip this block.
        if (eng.initResult != 0) {
            File dir = new File(workDir);
            // mkdir creates only the last directory level, so its parent must already exist.
            if (!dir.exists()) dir.mkdir();

            JSONObject paramsJson = new JSONObject();
            try {
                JSONArray verArray = new JSONArray();
                verArray.put(StringDecoder.decode("", ""));
                paramsJson.put(StringDecoder.decode("", ""), verArray);
                paramsJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // The work path is added only when the joined string is non-empty.
                if (!TextUtils.isEmpty(workDir)) {
                    paramsJson.put(StringDecoder.decode("", ""), workDir + StringDecoder.decode("", ""));
                }
            } catch (JSONException e) {
                AppUtils.logException("", StringDecoder.decode("", ""), e);
            }
            StringDecoder.decode("", "");
            String config = paramsJson.toString();
            // The JSON config goes to the native library before initRes runs, and the result code
            // is kept on the shared engine for speak to check.
            libisstts.setMachineCode(config);
            StringDecoder.decode("", "");
            eng.initResult = libisstts.initRes(modelDir, 0);
        }
        int res = eng.initResult;
        // A failed load is only logged; initialization goes on, and speak later reports an error
        // because initResult stays nonzero.
        if (res != 0) {
            if (res == 20001) {
                StringDecoder.decode("", "");
            }
            String errMsg = StringDecoder.decode("", "");
            String fullErr = errMsg + res;
            AppUtils.logError("", fullErr);
        }
        // The native handle is shared; only the first instance creates it
        if (instanceCount.incrementAndGet() == 1) {
            NativeHandle nh = eng.nativeHandle;
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            eng.bufferScale = 3;
            try {
                // Passes the engine, which implements ITtsListener, so native messages reach its
                // onTtsMsgProc; err_ret is 0 on success.
                libisstts.create(nh, eng);
                StringDecoder.decode("", "");
                if (nh.err_ret == 0) {
                    // Uses 24000 Hz with Android's mono output mask (4) and 16-bit PCM encoding
                    // (2); a zero or negative result means the format was rejected, so it is
                    // logged and state is not reset.
                    eng.minBufferSize = AudioTrack.getMinBufferSize(24000, 4, 2);
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    if (eng.minBufferSize <= 0) {
                        String errBufSize = StringDecoder.decode("", "");
                        String buf = errBufSize + eng.minBufferSize;
                        AppUtils.logError("", buf);
                    } else {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        eng.state = 0;
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }
    }
    
    @Override public final void cancel() {
        // Sets the shared stop flag, which ends a speak loop running on another thread, and stops
        // native synthesis if it is active.
        engine.stop();
    }
    
    @Override public final void speak(float cx, float cy, String text, SpeechCallback req) {
            TtsEngine eng = engine;
            TtsEngine ttsEngine = eng;
            int voice = this.voice;
            int speakerType = this.speakerType;
            
            // Reapply voice and speaker type only when they changed
            if (eng.appliedVoice != voice || ttsEngine.appliedType != speakerType) {
                int q = 1289;
                ttsEngine.setParam(q, speakerType);
                ttsEngine.setParam(1280, voice);
                ttsEngine.appliedVoice = voice;
                ttsEngine.appliedType = speakerType;
            }
            
            TtsEngine t3 = engine;
            // Parameters 1282 and 1284 get 468 times the whole part of the value minus 30,
            // truncated toward zero. Example: cx 50 gives 468 * 20 = 9360, cx 30.9 gives 0 and cx
            // 20 gives -4680.
            int sx = 468 * (int) (cx - 30F);
            int q1 = 1282;
            t3.setParam(q1, sx);
            TtsEngine t4 = engine;
            int sy = 468 * (int) (cy - 30F);
            int q2 = 1284;
            t4.setParam(q2, sy);
            // Halts any earlier utterance before a new one starts; this also sets stopRequested,
            // which is cleared again below before audio is read.
            engine.stop();
            
            TtsEngine t = engine;
            TtsEngine te = t;

            // Nothing is synthesized unless the resource model loaded; otherwise the callback only
            // receives an error.
            if (t.initResult == 0) {
                NativeHandle nh = te.nativeHandle;
                te.listener = this;
                // A zero native pointer means create never succeeded; start is skipped, but the
                // read loop below still runs.
                if (nh.native_point != 0L) {
                    te.stop();
                    // State 3 is set by release after the handle is destroyed, so no start is
                    // issued on it; after start the state is 1, so a later stop calls the native
                    // stop.
                    if (te.state != 3) {
                        StringDecoder.decode("", "");
                        libisstts.start(nh, text);
                        StringDecoder.decode("", "");
                        te.state = 1;
                    }
                } else {
                    StringDecoder.decode("", "");
                }
                
                StringDecoder.decode("", "");
                SpeechCallback.begin();
                TtsEngine eng2 = engine;
                TtsEngine ttsEngine2 = eng2;      
                // Cleared only after the stops above, which set it; clearing it earlier would let
                // them end the loop at once.
                ttsEngine2.stopRequested = false;
                // Example: a minimum of 4000 bytes with bufferScale 3 gives a 12000-byte read
                // buffer.
                int bufSize = ttsEngine2.minBufferSize * ttsEngine2.bufferScale;
                int[] lenArr = new int[1];
                byte[] chunk = new byte[bufSize];
                TtsEngine eng3 = engine;
                TtsEngine ttsEngine3 = eng3;
                StringDecoder.decode("", "");
                
                // Pull synthesized audio until a stop is requested or the engine reports the end
                while (!ttsEngine3.stopRequested) {
                    // getAudioData fills chunk and writes the byte count into lenArr[0]; err_ret
                    // then tells how the read ended.
                    libisstts.getAudioData(ttsEngine3.nativeHandle, chunk, bufSize, lenArr);
                    TtsEngine te2 = engine;
                    TtsEngine ttsEngine4 = te2;
                    NativeHandle nh2 = ttsEngine4.nativeHandle;
                    int code = nh2.err_ret;
                    
                    // Code 10023 resets state to 0 but keeps the loop running; only code 10004 or
                    // a stop request leaves it.
                    if (code == 10023) {
                        ttsEngine4.state = 0;
                    } else {
                        if (code != 10004) {
                            // A stop during the read drops this chunk, and continue goes back to
                            // the loop test, which then exits.
                            if (ttsEngine4.stopRequested)
                                continue;
                            if (lenArr[0] > 0) {
                                int endIdx = lenArr[0];
                                // Only the filled bytes are copied, into a fresh array, because
                                // chunk is reused by the next read.
                                byte[] copy = Arrays.copyOfRange(chunk, 0, endIdx);
                                req.onAudio(lenArr[0], copy);
                            }
                            continue;
                        }
                        StringDecoder.decode("", "");
                        ttsEngine4.state = 0;
                        if (te2.listener != null) {
                            StringDecoder.decode("", "");
                        }
                        break;
                    }
                }
                
                // Reached however the loop ended, including after a cancel.
                req.onEnd(StringDecoder.decode("", ""));
            } else {
                req.onError(StringDecoder.decode("", ""));
            }
    }
    
    // The last instance destroys the shared native handle
    @Override public final void release() {
        if (instanceCount.decrementAndGet() != 0) return;    
            TtsEngine te = engine;
            StringDecoder.decode("", "");
            // State 3 makes later stop calls return early and blocks start in speak; initResult is
            // kept, so a later initialize reuses the loaded model and only recreates the handle.
            te.state = 3;
            libisstts.destroy(te.nativeHandle);
    }

}
