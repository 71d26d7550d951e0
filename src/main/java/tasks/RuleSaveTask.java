/*
 * Background job that picks a save action by kind. Two kinds call their own managers, and the
 * others serialize a snapshot of rules or voice items into a file through SpeakerDao2. Any kind
 * other than 1, 2, 3 and 5 falls through to the voice items.
 */
package tasks;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.replace.ReplaceConfig;
import org.fenvobex.multitts.tts.role.RoleConfig;

import app.engine.EngineRepository;
import app.export.AppUtils;
import app.http.TtsUtils;
import app.replace.ReplaceManager;
import app.role.match.RoleRuleManager;
import app.role.match.VoiceCache;
import app.speaker.util.SpeakerUtil;
import app.tts.db.SpeakerDao2;

/* Writes a config file in the background: kind 1 engines, 2 replace rules, 3 role rules, 4 voice items, 5 speakers. */
public final class RuleSaveTask implements Runnable {
    public final int kind;

    public RuleSaveTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                EngineRepository.saveEngines();
                return;
            case 5:
                SpeakerUtil.exportSpeakers();
                return;
            case 2:
                // The rebuild runs before the copy so that the saved list reflects it.
                ReplaceManager.rebuildRules();
                // new ArrayList copies the list, so later edits to the shared rules do not change
                // what is serialized.
                write(new ReplaceConfig(new ArrayList<>(ReplaceManager.rules)));
                return;
            case 3:
                write(new RoleConfig(new ArrayList<>(RoleRuleManager.roles)));
                return;
            default:
                write(VoiceCache.groupItems);
        }
    }

    /**
     * The method is static and synchronized, so writes from all kinds run one at a time under the
     * class lock.
     */
    private static synchronized void write(Object config) {
        Context context = AppContext.getContext();
        StringBuilder sb = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, sb);
        String path = TtsUtils.appendJoined("", "", sb);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
            new SpeakerDao2(3).write(config, writer);
        } catch (IOException e) {
            AppUtils.logException("RuleSaveTask", "Failed to save " + path, e);
        }
    }
}
