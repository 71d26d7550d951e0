// Stand-in for the voice descriptor of the offline synthesizer SDK that SynthVoices lists; the SDK can't be had here.
package voicedata;

import java.util.Locale;

public class VoiceInfo {
    public String name;
    public String param;
    public int gender;
    public Locale locale;
}
