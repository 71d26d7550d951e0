/*
 * Applies a changed preference value to the AppSettings field chosen by type. It then saves the
 * value through AppContext under a decoded key and returns true, so the preference accepts the
 * change.
 */
package app.ui.entries;

import app.engine2.SpeechSynthesizer2;
import app.settings.AppSettings;
import app.speech.engine.StringDecoder;

import androidx.preference.Preference;

import org.fenvobex.multitts.AppContext;


public final class SettingChangeListener implements Preference.OnPreferenceChangeListener {

    public final int type;
    public final AppSettings settings;

    public SettingChangeListener(AppSettings p, int method) {
        this.type = method;
        this.settings = p;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppSettings streamStrategy = settings;

        switch (type) {
            default -> {
                // Type 0, type 1 and the default parse newValue as a string, so a non-numeric
                // entry throws NumberFormatException. Types 2 and 3 cast to Integer and type 4
                // casts to Boolean, so a value of another type throws ClassCastException.
                streamStrategy.recordVersion = Integer.parseInt(newValue.toString());
                AppContext.saveInt(streamStrategy.recordVersion, StringDecoder.decode("", ""));
                return true;
            }
            case 0 -> {
                streamStrategy.bufferSize = Integer.parseInt(newValue.toString());
                AppContext.saveInt(streamStrategy.bufferSize, StringDecoder.decode("", ""));
                return true;
            }
            case 1 -> {
                streamStrategy.sampleRate = Integer.parseInt(newValue.toString());
                AppContext.saveInt(streamStrategy.sampleRate, StringDecoder.decode("", ""));
                // The sample rate is the only setting whose change also stops every running
                // SpeechSynthesizer2 after saving.
                SpeechSynthesizer2.stopAll();
                return true;
            }
            case 2 -> {
                streamStrategy.timeoutSeconds = (Integer) newValue;
                AppContext.saveInt(streamStrategy.timeoutSeconds, StringDecoder.decode("", ""));
                return true;
            }
            case 3 -> {
                streamStrategy.defaultSpeechRate = (Integer) newValue;
                AppContext.saveInt(streamStrategy.defaultSpeechRate, StringDecoder.decode("", ""));
                return true;
            }
            case 4 -> {
                streamStrategy.useSystemTts = (Boolean) newValue;
                // Booleans are saved with saveBoolean, which takes the key first, while saveInt
                // takes the value first.
                AppContext.saveBoolean(StringDecoder.decode("", ""), streamStrategy.useSystemTts);
                return true;
            }
        }
    }
}
