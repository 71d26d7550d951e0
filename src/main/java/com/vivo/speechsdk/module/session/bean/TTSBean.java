/*
 * Mutable record of one TTS session: ids and names for the session, engine and app, error codes,
 * byte and length counts, the sample rate, and long timestamps for each stage from start to play
 * end.
 */
package com.vivo.speechsdk.module.session.bean;

import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.tts.AudioInfo;

public class TTSBean {
    public AudioInfo audioInfo;
    public int audioLength;
    public long cancelTime;
    public long completedTime;
    public long dataReceivedTime;
    public EngineInfo engineInfo;
    public int engineType;
    public long firstAudioTime;
    public long firstCompletedTime;
    public int internalError;
    public long lastAudioTime;
    public long lastFrameTime;
    public int localErrorCode;
    public long localErrorTime;
    public int sampleRate;
    public SessionInfo sessionInfo;
    public String sid;
    public long stallTime;
    public long startSnapshot;
    public long startTime;
    /**
     * Typed as Object, so the bean can hold any sink or player without depending on their classes.
     */
    public Object audioSink;
    public String appHash;
    public long totalDuration;
    public long playStartTime;
    public long synthesizeEndTime;
    public long synthesizeStartTime;
    public long completeTime;
    public int errorCode;
    public int subErrorCode;
    public long playEndTime;
    public long audioByteCount;
    public Object player;
    public int sessionId;
    public String sessionName;
}
