/*
 * Typesafe enumeration of five transcription type constants with codes 0 to 4, each pairing a
 * display string with an int code. swigToEnum turns a code back into its shared instance through
 * the swigValues array, using a direct index when possible and a scan otherwise. The constants are
 * the only instances, so == comparison is enough.
 */
package com.rensavio.cerevoice_eng;

import app.speech.engine.StringDecoder;

public final class CPRC_ABUF_TRANS_TYPE {
    public static final CPRC_ABUF_TRANS_TYPE CPRC_ABUF_TRANS_PHONE = new CPRC_ABUF_TRANS_TYPE(StringDecoder.decode("", ""), 0);
    public static final CPRC_ABUF_TRANS_TYPE CPRC_ABUF_TRANS_WORD = new CPRC_ABUF_TRANS_TYPE(StringDecoder.decode("", ""), 1);
    public static final CPRC_ABUF_TRANS_TYPE CPRC_ABUF_TRANS_MARK = new CPRC_ABUF_TRANS_TYPE(StringDecoder.decode("", ""), 2);
    public static final CPRC_ABUF_TRANS_TYPE CPRC_ABUF_TRANS_ERROR = new CPRC_ABUF_TRANS_TYPE(StringDecoder.decode("", ""), 3);
    /**
     * Holds code 4 like any other constant, and swigToEnum(4) returns it.
     */
    public static final CPRC_ABUF_TRANS_TYPE CPRC_ABUF_TRANS_TYPES = new CPRC_ABUF_TRANS_TYPE(StringDecoder.decode("", ""), 4);
    /**
     * Position equals code for all five entries.
     */
    private static CPRC_ABUF_TRANS_TYPE[] swigValues = {CPRC_ABUF_TRANS_PHONE, CPRC_ABUF_TRANS_WORD, CPRC_ABUF_TRANS_MARK, CPRC_ABUF_TRANS_ERROR, CPRC_ABUF_TRANS_TYPES};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;

    private CPRC_ABUF_TRANS_TYPE(String str) {
        this.swigName = str;
        this.swigValue = swigNext;
        swigNext++;
    }

    private CPRC_ABUF_TRANS_TYPE(String str, int i) {
        this.swigName = str;
        this.swigValue = i;
        swigNext = this.swigValue + 1;
    }

    /**
     * Reuses another constant's code and moves swigNext one past it.
     */
    private CPRC_ABUF_TRANS_TYPE(String str, CPRC_ABUF_TRANS_TYPE cprc_abuf_trans_type) {
        this.swigName = str;
        this.swigValue = cprc_abuf_trans_type.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * For example, 2 returns CPRC_ABUF_TRANS_MARK from slot 2, while 7 fails the bounds check,
     * matches nothing in the scan and throws IllegalArgumentException.
     */
    public static CPRC_ABUF_TRANS_TYPE swigToEnum(int i) {
        CPRC_ABUF_TRANS_TYPE[] cprc_abuf_trans_typeArr = swigValues;
        if (i < cprc_abuf_trans_typeArr.length && i >= 0 && cprc_abuf_trans_typeArr[i].swigValue == i) {
            return cprc_abuf_trans_typeArr[i];
        }
        // The linear scan covers arrays whose order differs from the codes and returns the first
        // entry with a matching code.
        int i2 = 0;
        while (true) {
            CPRC_ABUF_TRANS_TYPE[] cprc_abuf_trans_typeArr2 = swigValues;
            if (i2 < cprc_abuf_trans_typeArr2.length) {
                if (cprc_abuf_trans_typeArr2[i2].swigValue == i) {
                    return cprc_abuf_trans_typeArr2[i2];
                }
                i2++;
            } else {
                throw new IllegalArgumentException(StringDecoder.decode("", "") + CPRC_ABUF_TRANS_TYPE.class + StringDecoder.decode("", "") + i);
            }
        }
    }

    /**
     * Returns the code the constant was built with, the inverse of swigToEnum.
     */
    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Returns the display string given to the constructor.
     */
    @Override
    public String toString() {
        return this.swigName;
    }
}
