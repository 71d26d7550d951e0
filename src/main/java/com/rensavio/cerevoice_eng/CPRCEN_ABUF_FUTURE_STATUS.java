/*
 * Typesafe enumeration of six status constants with codes 0 to 5, each pairing a display string
 * with an int code. The constants are built in declaration order by the two-argument constructor
 * and then listed in swigValues. swigToEnum searches that array to turn a code back into the
 * shared instance. No instances can be made outside the class, so the constants are singletons and
 * callers can compare them with ==.
 */
package com.rensavio.cerevoice_eng;

import app.speech.engine.StringDecoder;

public final class CPRCEN_ABUF_FUTURE_STATUS {
    public static final CPRCEN_ABUF_FUTURE_STATUS CPRCEN_ABUF_FUTURE_ERROR = new CPRCEN_ABUF_FUTURE_STATUS(StringDecoder.decode("", ""), 0);
    public static final CPRCEN_ABUF_FUTURE_STATUS CPRCEN_ABUF_FUTURE_ENQUEUED = new CPRCEN_ABUF_FUTURE_STATUS(StringDecoder.decode("", ""), 1);
    public static final CPRCEN_ABUF_FUTURE_STATUS CPRCEN_ABUF_FUTURE_PROCESSING = new CPRCEN_ABUF_FUTURE_STATUS(StringDecoder.decode("", ""), 2);
    public static final CPRCEN_ABUF_FUTURE_STATUS CPRCEN_ABUF_FUTURE_WARN = new CPRCEN_ABUF_FUTURE_STATUS(StringDecoder.decode("", ""), 3);
    public static final CPRCEN_ABUF_FUTURE_STATUS CPRCEN_ABUF_FUTURE_ABORT = new CPRCEN_ABUF_FUTURE_STATUS(StringDecoder.decode("", ""), 4);
    public static final CPRCEN_ABUF_FUTURE_STATUS CPRCEN_ABUF_FUTURE_FINISHED = new CPRCEN_ABUF_FUTURE_STATUS(StringDecoder.decode("", ""), 5);
    /**
     * Slot i holds the constant whose code is i, which lets swigToEnum take its direct path for
     * every code.
     */
    private static CPRCEN_ABUF_FUTURE_STATUS[] swigValues = {CPRCEN_ABUF_FUTURE_ERROR, CPRCEN_ABUF_FUTURE_ENQUEUED, CPRCEN_ABUF_FUTURE_PROCESSING, CPRCEN_ABUF_FUTURE_WARN, CPRCEN_ABUF_FUTURE_ABORT, CPRCEN_ABUF_FUTURE_FINISHED};
    /**
     * Static initializers run in textual order, so this assignment runs after the constants above
     * have been built.
     */
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;

    /**
     * Gives the new constant the code after the last one assigned, taken from swigNext.
     */
    private CPRCEN_ABUF_FUTURE_STATUS(String str) {
        this.swigName = str;
        this.swigValue = swigNext;
        swigNext++;
    }

    /**
     * Uses the explicit code and moves swigNext one past it, so a later one-argument constant
     * would continue from there.
     */
    private CPRCEN_ABUF_FUTURE_STATUS(String str, int i) {
        this.swigName = str;
        this.swigValue = i;
        swigNext = this.swigValue + 1;
    }

    /**
     * Copies another constant's code, so two instances would share one int value.
     */
    private CPRCEN_ABUF_FUTURE_STATUS(String str, CPRCEN_ABUF_FUTURE_STATUS cprcen_abuf_future_status) {
        this.swigName = str;
        this.swigValue = cprcen_abuf_future_status.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * Maps an int code to its constant. For example, 3 passes the bounds check, slot 3 holds code
     * 3, and CPRCEN_ABUF_FUTURE_WARN is returned. A code such as -1 or 6 fails the check, matches
     * nothing in the scan and throws IllegalArgumentException.
     */
    public static CPRCEN_ABUF_FUTURE_STATUS swigToEnum(int i) {
        CPRCEN_ABUF_FUTURE_STATUS[] cprcen_abuf_future_statusArr = swigValues;
        if (i < cprcen_abuf_future_statusArr.length && i >= 0 && cprcen_abuf_future_statusArr[i].swigValue == i) {
            return cprcen_abuf_future_statusArr[i];
        }
        // Fallback linear scan for slots whose position and code differ; it returns the first
        // match.
        int i2 = 0;
        while (true) {
            CPRCEN_ABUF_FUTURE_STATUS[] cprcen_abuf_future_statusArr2 = swigValues;
            if (i2 < cprcen_abuf_future_statusArr2.length) {
                if (cprcen_abuf_future_statusArr2[i2].swigValue == i) {
                    return cprcen_abuf_future_statusArr2[i2];
                }
                i2++;
            } else {
                throw new IllegalArgumentException(StringDecoder.decode("", "") + CPRCEN_ABUF_FUTURE_STATUS.class + StringDecoder.decode("", "") + i);
            }
        }
    }

    public final int swigValue() {
        return this.swigValue;
    }

    @Override
    public String toString() {
        return this.swigName;
    }
}
