package com.rensavio.cerevoice_eng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Binds the native methods of TtsEngineCallback to their stand-in TtsEngineCallbackNatives under Robolectric
 * (listed in robolectric.properties).
 */
@Implements(TtsEngineCallback.class)
public class ShadowTtsEngineCallback {
    @RealObject
    private TtsEngineCallback real;

    @Implementation
    protected void setcallback(long swigCptrNativeEngPTR, int iChan) {
        TtsEngineCallbackNatives.setcallback(real, swigCptrNativeEngPTR, iChan);
    }

    @Implementation
    protected void clearcallback(long swigCptrNativeEngPTR, int iChan) {
        TtsEngineCallbackNatives.clearcallback(swigCptrNativeEngPTR, iChan);
    }
}
