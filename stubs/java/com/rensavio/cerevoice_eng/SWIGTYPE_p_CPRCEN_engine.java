// Stand-in for the CereVoice engine handle of the CereVoice SDK's SWIG binding (native library not available here).
package com.rensavio.cerevoice_eng;

import java.util.ArrayList;
import java.util.List;

public class SWIGTYPE_p_CPRCEN_engine {
    final List<String> voices = new ArrayList<>();
    int openChannels;
}
