/*
 * Holds one recognized text segment with its bg and ed values, a speaker number and a lid. It is a
 * Serializable bean with plain getters and setters, and toString() writes all five values into one
 * string closed by a brace.
 */
package com.vivo.speechsdk.module.api.lasr.bean;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import java.io.Serializable;

public class LasrResultEntity implements Serializable {
    /**
     * Stored exactly as passed in, with no null or empty check.
     */
    private String onebest;
    private long bg;
    private long ed;
    private int speaker;
    private long lid;


    /**
     * Leaves lid at 0, which toString then prints for it.
     */
    public LasrResultEntity(String onebest, long bg, long ed, int speaker) {
        this.onebest = onebest;
        this.bg = bg;
        this.ed = ed;
        this.speaker = speaker;
    }

    public LasrResultEntity(String onebest, long bg, long ed, int speaker, long lid) {
        this.onebest = onebest;
        this.bg = bg;
        this.ed = ed;
        this.speaker = speaker;
        this.lid = lid;
    }


    @Override
    public String toString() {

        // Builds the string piece by piece with StringBuilder and TtsUtils helpers, appending lid
        // and the closing brace last.
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendPathSegments(onebest, "", "", sb);
        sb.append(bg);
        sb.append(StringDecoder.decode("", ""));
        sb.append(ed);
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendIntAndPath(sb, speaker, "", "");
        return sb.append(lid).append('}').toString();
    }

    public String getOnebest() {
        return onebest;
    }

    public void setOnebest(String onebest) {
        this.onebest = onebest;
    }

    public long getBg() {
        return bg;
    }

    public void setBg(long bg) {
        this.bg = bg;
    }

    public long getEd() {
        return ed;
    }

    public void setEd(long ed) {
        this.ed = ed;
    }


    public int getSpeaker() {
        return speaker;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public long getLid() {
        return lid;
    }

    public void setLid(long lid) {
        this.lid = lid;
    }
}
