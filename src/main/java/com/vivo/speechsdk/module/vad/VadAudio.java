package com.vivo.speechsdk.module.vad;

public class VadAudio {
    private int vadFlag = -1;
    private int beginMs = -1;
    private int endMs = -1;
    private int silence;
    private int fake2ChannelFlag;
    private short[] vadData;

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

    public void clear() {
        vadFlag = -1;
        beginMs = -1;
        endMs = -1;
        silence = 0;
        fake2ChannelFlag = 0;
        vadData = null;
    }
}
