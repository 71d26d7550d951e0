/*
 * Holds one voice choice; defaults are source DEFAULT, index -1 and empty strings, and clone()
 * copies the fields shallowly.
 */
package voice;

/**
 * Cloneable voice settings.
 */
public final class VoiceSettings implements Cloneable {

    public VoiceSource style;

    public int index;

    public String voiceCode;

    public String voiceParams;


    public VoiceSettings() {

        this.voiceCode = "";

        this.voiceParams = "";

        this.index = -1;

        this.style = VoiceSource.DEFAULT;
    }


    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
