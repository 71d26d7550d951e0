/*
 * Fixed set of integer-coded syllable position constants, built as a class whose only instances
 * are the five static fields. Each pairs a name, returned by toString(), with an integer, returned
 * by swigValue(), and swigToEnum maps an integer back to its instance.
 */
package com.rensavio.cerevoice_eng;

import app.speech.engine.StringDecoder;

public final class CPRC_SYLVAL {

	public static final CPRC_SYLVAL CPRC_UNDEF	= new CPRC_SYLVAL(StringDecoder.decode("", ""), 0);
	public static final CPRC_SYLVAL CPRC_NUC	= new CPRC_SYLVAL(StringDecoder.decode("", ""), 1);
	public static final CPRC_SYLVAL CPRC_ONSET	= new CPRC_SYLVAL(StringDecoder.decode("", ""), 2);
	public static final CPRC_SYLVAL CPRC_CODA	= new CPRC_SYLVAL(StringDecoder.decode("", ""), 3);
	public static final CPRC_SYLVAL CPRC_SYLB	= new CPRC_SYLVAL(StringDecoder.decode("", ""), -1);

	public final int swigValue() {
		return swigValue;
	}

	@Override
	public String toString() {
		return swigName;
	}

	/**
	 * Tries the array slot at index swigValue first, which works when a value equals its position,
	 * as 0 to 3 do. CPRC_SYLB holds -1, so the range check fails and the linear scan finds it at
	 * index 4. An integer matching no constant throws IllegalArgumentException.
	 */
	public static CPRC_SYLVAL swigToEnum(int swigValue) {
		CPRC_SYLVAL[] swigValues = CPRC_SYLVAL.swigValues;
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++)
			if (swigValues[i].swigValue == swigValue)
				return swigValues[i];
		throw new IllegalArgumentException(StringDecoder.decode("", "") + CPRC_SYLVAL.class + StringDecoder.decode("", "") + swigValue);
	}

	private CPRC_SYLVAL(String swigName) {
		this.swigName = swigName;
		swigValue = swigNext++;
	}

	private CPRC_SYLVAL(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue+1;
	}

	private CPRC_SYLVAL(String swigName, CPRC_SYLVAL swigEnum) {
		this.swigName = swigName;
		swigValue = swigEnum.swigValue;
		swigNext = swigValue+1;
	}

	private static CPRC_SYLVAL[] swigValues = { CPRC_UNDEF, CPRC_NUC, CPRC_ONSET, CPRC_CODA, CPRC_SYLB };
	private static int swigNext = 0;
	private final int swigValue;
	private final String swigName;
}
