/*
 * Links native engine audio callbacks to Java. SetCallback records the engine and channel, then
 * registers them natively by raw pointer. CallbackPrivate wraps a raw buffer pointer and passes it
 * to Callback, which subclasses can override.
 */
package com.rensavio.cerevoice_eng;

import app.speech.engine.StringDecoder;

public class TtsEngineCallback {
	protected SWIGTYPE_p_CPRCEN_engine e = null;
	protected int chan;

	public void Callback ( SWIGTYPE_p_CPRC_abuf b ) 
	{ StringDecoder.decode("", ""); }

	public void CallbackPrivate ( long swigCptrNativeAbufPTR )
	{ Callback ( cerevoice_eng.CPRCEN_engine_cptr2abuf ( swigCptrNativeAbufPTR ) ); }
	  
	public void SetCallback ( SWIGTYPE_p_CPRCEN_engine pEng, int iChan ) {
		// Kept in protected fields for subclasses; ClearCallback does not reset them.
		this.e      = pEng;
		this.chan   = iChan;
		setcallback ( cerevoice_eng.CPRCEN_engine_cptr ( pEng ),  iChan );
	}

	public void ClearCallback ( SWIGTYPE_p_CPRCEN_engine pEng, int iChan )
	{ clearcallback ( cerevoice_eng.CPRCEN_engine_cptr ( pEng ),  iChan ); }

	private native void setcallback   ( long swigCptrNativeEngPTR, int iChan );
	private native void clearcallback ( long swigCptrNativeEngPTR, int iChan );
}
