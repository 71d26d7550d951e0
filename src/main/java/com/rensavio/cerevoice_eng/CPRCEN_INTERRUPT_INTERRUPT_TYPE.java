/*
 * Typesafe enumeration of five interrupt type constants with codes 0 to 4, each holding a display
 * string and an int code. The constants are created in order by the two-argument constructor and
 * collected in swigValues. swigToEnum reverses swigValue() by looking up that array. Since the
 * constructors are private, each code has exactly one instance, and identity comparison works.
 */
package com.rensavio.cerevoice_eng;

import app.speech.engine.StringDecoder;

public final class CPRCEN_INTERRUPT_INTERRUPT_TYPE {
    public static final CPRCEN_INTERRUPT_INTERRUPT_TYPE CPRCEN_INTERRUPT_INTERRUPT_HALT = new CPRCEN_INTERRUPT_INTERRUPT_TYPE(StringDecoder.decode("", ""), 0);
    public static final CPRCEN_INTERRUPT_INTERRUPT_TYPE CPRCEN_INTERRUPT_INTERRUPT_OVERLAP = new CPRCEN_INTERRUPT_INTERRUPT_TYPE(StringDecoder.decode("", ""), 1);
    public static final CPRCEN_INTERRUPT_INTERRUPT_TYPE CPRCEN_INTERRUPT_INTERRUPT_POLITE = new CPRCEN_INTERRUPT_INTERRUPT_TYPE(StringDecoder.decode("", ""), 2);
    public static final CPRCEN_INTERRUPT_INTERRUPT_TYPE CPRCEN_INTERRUPT_INTERRUPT_ANGRY = new CPRCEN_INTERRUPT_INTERRUPT_TYPE(StringDecoder.decode("", ""), 3);
    public static final CPRCEN_INTERRUPT_INTERRUPT_TYPE CPRCEN_INTERRUPT_INTERRUPT_REPLAN = new CPRCEN_INTERRUPT_INTERRUPT_TYPE(StringDecoder.decode("", ""), 4);
    /**
     * Order must match the codes, so slot i holds code i and swigToEnum finds it without scanning.
     */
    private static CPRCEN_INTERRUPT_INTERRUPT_TYPE[] swigValues = {CPRCEN_INTERRUPT_INTERRUPT_HALT, CPRCEN_INTERRUPT_INTERRUPT_OVERLAP, CPRCEN_INTERRUPT_INTERRUPT_POLITE, CPRCEN_INTERRUPT_INTERRUPT_ANGRY, CPRCEN_INTERRUPT_INTERRUPT_REPLAN};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;

    /**
     * Numbers the constant from swigNext and then advances swigNext by one.
     */
    private CPRCEN_INTERRUPT_INTERRUPT_TYPE(String str) {
        this.swigName = str;
        this.swigValue = swigNext;
        swigNext++;
    }

    private CPRCEN_INTERRUPT_INTERRUPT_TYPE(String str, int i) {
        this.swigName = str;
        this.swigValue = i;
        swigNext = this.swigValue + 1;
    }

    /**
     * Takes its code from an existing constant, so it creates an alias rather than a new code.
     */
    private CPRCEN_INTERRUPT_INTERRUPT_TYPE(String str, CPRCEN_INTERRUPT_INTERRUPT_TYPE cprcen_interrupt_interrupt_type) {
        this.swigName = str;
        this.swigValue = cprcen_interrupt_interrupt_type.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * For example, 4 is in range and slot 4 holds code 4, so CPRCEN_INTERRUPT_INTERRUPT_REPLAN is
     * returned. For 5, the bounds check fails and the scan finds no match.
     */
    public static CPRCEN_INTERRUPT_INTERRUPT_TYPE swigToEnum(int i) {
        CPRCEN_INTERRUPT_INTERRUPT_TYPE[] cprcen_interrupt_interrupt_typeArr = swigValues;
        if (i < cprcen_interrupt_interrupt_typeArr.length && i >= 0 && cprcen_interrupt_interrupt_typeArr[i].swigValue == i) {
            return cprcen_interrupt_interrupt_typeArr[i];
        }
        // Reached only when the slot at index i is missing or holds another code; each entry is
        // compared in order.
        int i2 = 0;
        while (true) {
            CPRCEN_INTERRUPT_INTERRUPT_TYPE[] cprcen_interrupt_interrupt_typeArr2 = swigValues;
            if (i2 < cprcen_interrupt_interrupt_typeArr2.length) {
                if (cprcen_interrupt_interrupt_typeArr2[i2].swigValue == i) {
                    return cprcen_interrupt_interrupt_typeArr2[i2];
                }
                i2++;
            } else {
                // The message is built from two decoded strings, the Class object's text and the
                // rejected code.
                throw new IllegalArgumentException(StringDecoder.decode("", "") + CPRCEN_INTERRUPT_INTERRUPT_TYPE.class + StringDecoder.decode("", "") + i);
            }
        }
    }

    /**
     * Returns the int code the constant was built with.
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
