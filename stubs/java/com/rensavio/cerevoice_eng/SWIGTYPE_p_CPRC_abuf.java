// Stand-in for the CereVoice audio buffer of the CereVoice SDK's SWIG binding (native library not available here).
package com.rensavio.cerevoice_eng;

public class SWIGTYPE_p_CPRC_abuf {
    final short[] samples;

    SWIGTYPE_p_CPRC_abuf(short[] samples) {
        this.samples = samples;
    }
}
