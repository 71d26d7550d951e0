/*
 * Holds shared int and String constants for the tracker package. The int values are compile-time
 * constants, so the compiler copies them into calling code. The String keys each come from their
 * own StringDecoder.decode call when the class is initialized.
 */
package com.vivo.speechsdk.module.tracker;

import app.speech.engine.StringDecoder;

public class TrackerConstants{

    /**
     * Compile-time constants like this are inlined into callers, so changing one needs callers
     * recompiled, and reading it does not initialize the class.
     */
    public static final int VALUE_1 = 1;

    /**
     * VALUE_1, VALUE_3 and VALUE_4 are all 1 and cannot be told apart by value; this one is 0.
     */
    public static final int VALUE_2 = 0;

    public static final int VALUE_3 = 1;

    public static final int VALUE_4 = 1;

    /**
     * VALUE_5 is 2 and VALUE_6 is 3, continuing from the 1s above.
     */
    public static final int VALUE_5 = 2;

    public static final int VALUE_6 = 3;

    /**
     * The KEY_ fields are not constant expressions. Reading any of them initializes the class,
     * which runs all 58 decode calls in declaration order. An exception from any one of them fails
     * the initialization of the whole class.
     */
    public static final String KEY_1 = StringDecoder.decode("", "");

    public static final String KEY_2 = StringDecoder.decode("", "");

    public static final String KEY_3 = StringDecoder.decode("", "");

    public static final String KEY_4 = StringDecoder.decode("", "");

    public static final String KEY_5 = StringDecoder.decode("", "");

    public static final String KEY_6 = StringDecoder.decode("", "");

    public static final String KEY_7 = StringDecoder.decode("", "");

    public static final String KEY_8 = StringDecoder.decode("", "");

    public static final String KEY_9 = StringDecoder.decode("", "");

    public static final String KEY_10 = StringDecoder.decode("", "");

    public static final String KEY_11 = StringDecoder.decode("", "");

    public static final String KEY_12 = StringDecoder.decode("", "");

    public static final String KEY_13 = StringDecoder.decode("", "");

    public static final String KEY_14 = StringDecoder.decode("", "");

    public static final String KEY_15 = StringDecoder.decode("", "");

    public static final String KEY_16 = StringDecoder.decode("", "");

    public static final String KEY_17 = StringDecoder.decode("", "");

    public static final String KEY_18 = StringDecoder.decode("", "");

    public static final String KEY_19 = StringDecoder.decode("", "");

    public static final String KEY_20 = StringDecoder.decode("", "");

    public static final String KEY_21 = StringDecoder.decode("", "");

    public static final String KEY_22 = StringDecoder.decode("", "");

    public static final String KEY_23 = StringDecoder.decode("", "");

    public static final String KEY_24 = StringDecoder.decode("", "");

    public static final String KEY_25 = StringDecoder.decode("", "");

    public static final String KEY_26 = StringDecoder.decode("", "");

    public static final String KEY_27 = StringDecoder.decode("", "");

    public static final String KEY_28 = StringDecoder.decode("", "");

    public static final String KEY_29 = StringDecoder.decode("", "");

    public static final String KEY_30 = StringDecoder.decode("", "");

    public static final String KEY_31 = StringDecoder.decode("", "");

    public static final String KEY_32 = StringDecoder.decode("", "");

    public static final String KEY_33 = StringDecoder.decode("", "");

    public static final String KEY_34 = StringDecoder.decode("", "");

    public static final String KEY_35 = StringDecoder.decode("", "");

    public static final String KEY_36 = StringDecoder.decode("", "");

    public static final String KEY_37 = StringDecoder.decode("", "");

    public static final String KEY_38 = StringDecoder.decode("", "");

    public static final String KEY_39 = StringDecoder.decode("", "");

    public static final String KEY_40 = StringDecoder.decode("", "");

    public static final String KEY_41 = StringDecoder.decode("", "");

    public static final String KEY_42 = StringDecoder.decode("", "");

    public static final String KEY_43 = StringDecoder.decode("", "");

    public static final String KEY_44 = StringDecoder.decode("", "");

    public static final String KEY_45 = StringDecoder.decode("", "");

    public static final String KEY_46 = StringDecoder.decode("", "");

    public static final String KEY_47 = StringDecoder.decode("", "");

    public static final String KEY_48 = StringDecoder.decode("", "");

    public static final String KEY_49 = StringDecoder.decode("", "");

    public static final String KEY_50 = StringDecoder.decode("", "");

    public static final String KEY_51 = StringDecoder.decode("", "");

    public static final String KEY_52 = StringDecoder.decode("", "");

    public static final String KEY_53 = StringDecoder.decode("", "");

    public static final String KEY_54 = StringDecoder.decode("", "");

    public static final String KEY_55 = StringDecoder.decode("", "");

    public static final String KEY_56 = StringDecoder.decode("", "");

    public static final String KEY_57 = StringDecoder.decode("", "");

    /**
     * Last of the 58 keys. Nothing here checks that the keys are distinct, so two of them may hold
     * equal strings.
     */
    public static final String KEY_58 = StringDecoder.decode("", "");

}
