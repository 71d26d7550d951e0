// Stand-in for the CereVoice SDK's SWIG binding class (native library not available here):
// voices are the files loaded, and speaking a text fills an audio buffer with PCM computed from that text, which
// goes to the callback set on the channel. It can't verify a voice licence, so it refuses every licensed load.
package com.rensavio.cerevoice_eng;

import standin.TextPcm;

public class cerevoice_eng {
    public static SWIGTYPE_p_CPRCEN_engine CPRCEN_engine_new() {
        return new SWIGTYPE_p_CPRCEN_engine();
    }

    public static void CPRCEN_engine_delete(SWIGTYPE_p_CPRCEN_engine engine) {
        engine.voices.clear();
    }

    public static long CPRCEN_engine_cptr(SWIGTYPE_p_CPRCEN_engine engine) {
        return System.identityHashCode(engine);
    }

    public static SWIGTYPE_p_CPRC_abuf CPRCEN_engine_cptr2abuf(long cptr) {
        return TtsEngineCallbackNatives.buffer(cptr);
    }

    public static int CPRCEN_engine_load_voice_licensestr(SWIGTYPE_p_CPRCEN_engine engine, String licenseKey, String license, String root, String voiceFile, CPRC_VOICE_LOAD_TYPE type) {
        return 0;
    }

    public static int CPRCEN_engine_get_voice_count(SWIGTYPE_p_CPRCEN_engine engine) {
        return engine.voices.size();
    }

    public static int CPRCEN_engine_unload_voice(SWIGTYPE_p_CPRCEN_engine engine, int index) {
        if (index >= engine.voices.size()) {
            return 0;
        }
        engine.voices.remove(index);
        return 1;
    }

    public static int CPRCEN_engine_open_channel_with_voice(SWIGTYPE_p_CPRCEN_engine engine, int index) {
        return index < engine.voices.size() ? ++engine.openChannels : 0;
    }

    public static int CPRCEN_engine_open_default_channel(SWIGTYPE_p_CPRCEN_engine engine) {
        return engine.voices.isEmpty() ? 0 : ++engine.openChannels;
    }

    public static void CPRCEN_engine_channel_close(SWIGTYPE_p_CPRCEN_engine engine, int channel) {
    }

    public static void CPRCEN_engine_channel_reset(SWIGTYPE_p_CPRCEN_engine engine, int channel) {
    }

    public static void CPRCEN_channel_set_phone_min_max(SWIGTYPE_p_CPRCEN_engine engine, int channel, int min, int max) {
    }

    public static SWIGTYPE_p_CPRC_abuf CPRCEN_engine_channel_speak(SWIGTYPE_p_CPRCEN_engine engine, int channel, String text, int length, int flush) {
        SWIGTYPE_p_CPRC_abuf abuf = new SWIGTYPE_p_CPRC_abuf(TextPcm.shorts(text, 22050, 1f));
        TtsEngineCallbackNatives.deliver(CPRCEN_engine_cptr(engine), channel, abuf);
        return abuf;
    }

    public static int CPRC_abuf_wav_mk(SWIGTYPE_p_CPRC_abuf abuf) {
        return 0;
    }

    public static int CPRC_abuf_wav_done(SWIGTYPE_p_CPRC_abuf abuf) {
        return abuf.samples.length;
    }

    public static short CPRC_abuf_wav(SWIGTYPE_p_CPRC_abuf abuf, int index) {
        return abuf.samples[index];
    }
}
