/*
 * Fixed set of integer-coded voice load modes, 0 through 4, built as a class whose only instances
 * are the five static fields. Each pairs a name, returned by toString(), with the integer returned
 * by swigValue(), and swigToEnum turns an integer back into its instance.
 */
package com.rensavio.cerevoice_eng;

import app.speech.engine.StringDecoder;

public final class CPRC_VOICE_LOAD_TYPE {

	public static final CPRC_VOICE_LOAD_TYPE CPRC_VOICE_LOAD			= new CPRC_VOICE_LOAD_TYPE(StringDecoder.decode("", ""), 0);
	public static final CPRC_VOICE_LOAD_TYPE CPRC_VOICE_LOAD_EMB		= new CPRC_VOICE_LOAD_TYPE(StringDecoder.decode("", ""), 1);
	public static final CPRC_VOICE_LOAD_TYPE CPRC_VOICE_LOAD_EMB_AUDIO	= new CPRC_VOICE_LOAD_TYPE(StringDecoder.decode("", ""), 2);
	public static final CPRC_VOICE_LOAD_TYPE CPRC_VOICE_LOAD_MEMMAP		= new CPRC_VOICE_LOAD_TYPE(StringDecoder.decode("", ""), 3);
	public static final CPRC_VOICE_LOAD_TYPE CPRC_VOICE_LOAD_TP			= new CPRC_VOICE_LOAD_TYPE(StringDecoder.decode("", ""), 4);

	public final int swigValue() {
		return swigValue;
	}

	@Override
	public String toString() {
		return swigName;
	}

	public static CPRC_VOICE_LOAD_TYPE swigToEnum(int swigValue) {
		CPRC_VOICE_LOAD_TYPE[] swigValues = CPRC_VOICE_LOAD_TYPE.swigValues;
		// Every value here equals its array position, so 3 returns swigValues[3] directly. Values
		// outside 0 to 4, such as 5 or -1, fall through the scan to the IllegalArgumentException.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++) if (swigValues[i].swigValue == swigValue) return swigValues[i];
		throw new IllegalArgumentException(StringDecoder.decode("", "") + CPRC_VOICE_LOAD_TYPE.class + StringDecoder.decode("", "") + swigValue);
	}

	private CPRC_VOICE_LOAD_TYPE(String swigName) {
		this.swigName = swigName;
		swigValue = swigNext++;
	}

	private CPRC_VOICE_LOAD_TYPE(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue+1;
	}

	private CPRC_VOICE_LOAD_TYPE(String swigName, CPRC_VOICE_LOAD_TYPE swigEnum) {
		this.swigName = swigName;
		swigValue = swigEnum.swigValue;
		swigNext = swigValue+1;
	}

	/**
	 * Static initializers run in textual order, so this array must stay below the constants or it
	 * would hold null entries. For the same reason, swigNext = 0 runs after the constants are
	 * built.
	 */
	private static CPRC_VOICE_LOAD_TYPE[] swigValues = { CPRC_VOICE_LOAD, CPRC_VOICE_LOAD_EMB, CPRC_VOICE_LOAD_EMB_AUDIO, CPRC_VOICE_LOAD_MEMMAP, CPRC_VOICE_LOAD_TP };
	private static int swigNext = 0;
	private final int swigValue;
	private final String swigName;
}
