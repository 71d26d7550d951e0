// Stand-in for the voice registry of the offline synthesizer SDK; the SDK and its voice data can't be had here,
// so no voice is installed and its lists are empty.
package synth;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import voicedata.VoiceInfo;

public class SynthVoices {
    public static final SynthVoices instance = new SynthVoices();

    private final LinkedList<VoiceInfo> installed = new LinkedList<>();

    public static List<String> languageNames() {
        ArrayList<String> names = new ArrayList<>();
        for (VoiceInfo voice : instance.installed) {
            String language = voice.locale.getDisplayLanguage();
            if (!names.contains(language)) {
                names.add(language);
            }
        }
        return names;
    }

    public LinkedList<VoiceInfo> voices() {
        return installed;
    }
}
