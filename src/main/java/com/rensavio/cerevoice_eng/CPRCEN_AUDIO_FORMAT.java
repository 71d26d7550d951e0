/*
 * Typesafe enumeration of three audio format constants with codes 0, 1 and 2, each holding a
 * display string and an int code. swigToEnum turns a code back into the single shared instance,
 * first by checking the array slot at that index and then by scanning. Because the constructors
 * are private, instances can be compared with ==.
 */
package com.rensavio.cerevoice_eng;

import app.speech.engine.StringDecoder;

public final class CPRCEN_AUDIO_FORMAT {
    public static final CPRCEN_AUDIO_FORMAT CPRCEN_RAW = new CPRCEN_AUDIO_FORMAT(StringDecoder.decode("", ""), 0);
    public static final CPRCEN_AUDIO_FORMAT CPRCEN_RIFF = new CPRCEN_AUDIO_FORMAT(StringDecoder.decode("", ""), 1);
    public static final CPRCEN_AUDIO_FORMAT CPRCEN_AIFF = new CPRCEN_AUDIO_FORMAT(StringDecoder.decode("", ""), 2);
    /**
     * Listed so that position equals code, so every valid code hits the direct lookup.
     */
    private static CPRCEN_AUDIO_FORMAT[] swigValues = {CPRCEN_RAW, CPRCEN_RIFF, CPRCEN_AIFF};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;

    private CPRCEN_AUDIO_FORMAT(String str) {
        this.swigName = str;
        this.swigValue = swigNext;
        swigNext++;
    }

    /**
     * Stores the given code and sets swigNext one past it.
     */
    private CPRCEN_AUDIO_FORMAT(String str, int i) {
        this.swigName = str;
        this.swigValue = i;
        swigNext = this.swigValue + 1;
    }

    private CPRCEN_AUDIO_FORMAT(String str, CPRCEN_AUDIO_FORMAT cprcen_audio_format) {
        this.swigName = str;
        this.swigValue = cprcen_audio_format.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * For example, 1 returns CPRCEN_RIFF from slot 1. For -1 or 3, the index check fails, the scan
     * finds nothing, and an exception is thrown.
     */
    public static CPRCEN_AUDIO_FORMAT swigToEnum(int i) {
        CPRCEN_AUDIO_FORMAT[] cprcen_audio_formatArr = swigValues;
        if (i < cprcen_audio_formatArr.length && i >= 0 && cprcen_audio_formatArr[i].swigValue == i) {
            return cprcen_audio_formatArr[i];
        }
        int i2 = 0;
        while (true) {
            CPRCEN_AUDIO_FORMAT[] cprcen_audio_formatArr2 = swigValues;
            if (i2 < cprcen_audio_formatArr2.length) {
                if (cprcen_audio_formatArr2[i2].swigValue == i) {
                    return cprcen_audio_formatArr2[i2];
                }
                i2++;
            } else {
                // The message joins two decoded strings with the Class object's text and the
                // rejected code.
                throw new IllegalArgumentException(StringDecoder.decode("", "") + CPRCEN_AUDIO_FORMAT.class + StringDecoder.decode("", "") + i);
            }
        }
    }

    /**
     * Returns the int code the constant was built with.
     */
    public final int swigValue() {
        return this.swigValue;
    }

    @Override
    public String toString() {
        return this.swigName;
    }
}
