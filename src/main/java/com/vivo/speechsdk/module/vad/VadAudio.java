/*
 * Per-frame result that an engine's check fills in: vad flag, begin and end ms, silence, a
 * two-channel flag and data; clear restores the initial values so one object can be reused across
 * frames.
 */
package com.vivo.speechsdk.module.vad;

public class VadAudio {
    int vadFlag = -1;
    int beginMs = -1;
    int endMs = -1;
    int silence;
    int fake2ChannelFlag;
    short[] vadData;

    public int getVadFlag() {
        return vadFlag;
    }

    public int getBeginMs() {
        return beginMs;
    }

    public int getEndMs() {
        return endMs;
    }

    public int getSilence() {
        return silence;
    }

    public int getFake2ChannelFlag() {
        return fake2ChannelFlag;
    }

    public short[] getVadData() {
        return vadData;
    }

    public void setVadData(short[] vadData) {
        this.vadData = vadData;
    }

    /**
     * Resets to the same values the field initializers give.
     */
    public void clear() {
        vadFlag = -1;
        beginMs = -1;
        endMs = -1;
        silence = 0;
        fake2ChannelFlag = 0;
        vadData = null;
    }
}
