/*
 * Holds the single native TTS handle and its playback state, shared by every SpeechSynthesizer2,
 * and receives the native engine's messages. State 0 is idle, 1 is set after a start and 3 after
 * the handle is destroyed; stop and setParam skip native calls while the handle has no native
 * pointer.
 */
package tts4;

import app.speech.engine.StringDecoder;

import com.iflytek.speech.ITtsListener;
import com.iflytek.speech.NativeHandle;
import com.iflytek.speech.libisstts;

import synth.SynthCallback;

public final class TtsEngine implements ITtsListener {

    public static final TtsEngine INSTANCE = new TtsEngine();

    public final NativeHandle nativeHandle;

    public int minBufferSize = 0;
    public int state = 0;

    public SynthCallback listener = null;
    
    /**
     * Volatile so a stop on one thread is seen by the read loop in speak on another.
     */
    public volatile boolean stopRequested;

    public int appliedVoice;
    public int appliedType;
    public int bufferScale;
    public int initResult;

    /**
     * -1 marks the model as not loaded and the voice and type as never applied, so the first
     * initialize loads resources and the first speak pushes both parameters.
     */
    public TtsEngine() {
        this.nativeHandle = new NativeHandle();
        this.initResult = -1;
        this.appliedVoice = -1;
        this.appliedType = -1;
    }

    public final void setParam(int paramId, int paramVal) {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        NativeHandle nh = nativeHandle;
        // A zero pointer means the native handle was not created, so the parameter is dropped.
        if (nh.native_point == 0L) {
            return;
        }
        libisstts.setParam(nh, paramId, paramVal);
    }
  
    public final void stop() {
        // The flag is set before any check, so a running read loop ends even without a native
        // handle or after it was destroyed.
        stopRequested = true;
        StringDecoder.decode("", "");
        int currentState = state;
        NativeHandle nh = nativeHandle;
        if (nh.native_point == 0L) {
            return;
        }
        if (currentState == 3) {
            return;
        }
        // Only an active state, such as 1 after a start, is reset to 0 and stopped natively; idle
        // or destroyed states need no native call.
        if (currentState != 0) {
            state = 0;
            libisstts.stop(nh);
            if (listener != null) {
                StringDecoder.decode("", "");
            }
        }
    }
  

    @Override public final void onTtsMsgProc(int msgId, int res, String info) {
        // Message ids 20000, 20001 and 20005 go on to the listener check below; 70057 and any
        // other id return early.
        if (msgId == 20000) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
        }
        else if (msgId == 20001) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
        }
        else if (msgId == 20005) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
        }
        else if (msgId == 70057) {
            StringDecoder.decode("", "");
            return;
        }
        else {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            return;
        }
        SynthCallback cb = listener;
        if (cb == null) return;
        StringDecoder.decode("", "");
    }
  
    @Override public final void onProgress(int cur, int max) {}
    
}
