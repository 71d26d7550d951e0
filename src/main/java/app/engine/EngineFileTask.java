/*
 * Background job chosen by mode: mode 0 deletes the file or directory at the key path, and any
 * other mode treats the key as a provider, refreshes that provider's speakers and reloads the
 * speaker view model.
 */
package app.engine;

import java.io.File;
import java.util.List;

import app.export.FileUtils;

import app.speaker.SpeakerViewModel;

import app.speaker.util.SpeakerUtil;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class EngineFileTask implements Runnable {
    public final int mode;
    public final String key;

    public EngineFileTask(String str, int i) {
        this.mode = i;
        this.key = str;
    }

    @Override public final void run() {
        switch (this.mode) {
            case 0:
                FileUtils.deleteRecursive(new File(this.key));
                return;
            default:
                String str = this.key;
                List<Speaker> loadSpeakersForProvider = (List<Speaker>) SpeakerUtil.loadSpeakersForProvider(str);
                for (Speaker speaker : loadSpeakersForProvider) {
                    // Ids are rebuilt before replaceSpeakersForGroup so the stored list carries
                    // ids derived from each speaker's current data.
                    speaker.id = SpeakerUtil.buildSpeakerId(speaker);
                }
                SpeakerUtil.replaceSpeakersForGroup(str, loadSpeakersForProvider);
                SpeakerViewModel.reload();
                return;
        }
    }
}
