/*
 * Applies the result of editing a speaker, using the id, code and position captured when the edit
 * began. A non-null speaker from onSpeakerReady is added as a new entry directly after the edited
 * one, both in the visible list and in the full list. The full list is then saved for the group. A
 * null speaker means the existing entry was changed in place. In that case a blocked or starred
 * mark moves from the old id to the current id, or the id is queued in EngineCache.pending when it
 * did not change.
 */
package app.speaker;

import java.util.HashSet;
import java.util.List;

import app.engine2.EngineCache;
import app.engine2.SpeakerCallback;
import app.engine2.SpeechSynthesizer2;
import app.settings.AppSettings;
import app.speaker.util.SpeakerUtil;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class SpeakerEditCallback implements SpeakerCallback {
    public final int position;
    public final SpeakerAdapter adapter;
    public final String speakerCode;
    public final String speakerId;
    public final Speaker speaker;
    public final SpeakerViewHolder holder;

    public SpeakerEditCallback(SpeakerAdapter adapter, SpeakerViewHolder holder, Speaker speaker, String id, String code, int pos) {
        this.adapter = adapter;
        this.holder = holder;
        this.speaker = speaker;
        this.speakerId = id;
        this.speakerCode = code;
        this.position = pos;
    }

    @Override
    public void onSpeakerReady(Speaker speaker) {
        SpeakerAdapter adapter = this.adapter;
        List<Speaker> speakers = adapter.speakers;
        Speaker old = this.speaker;
        if (speaker != null) {
            // The new row goes just below the edited row's current position, not the captured one;
            // in the full list it follows old, and if old is missing indexOf gives -1, so it goes
            // in at index 0.
            int pos = holder.getLayoutPosition() + 1;
            adapter.visibleSpeakers.add(pos, speaker);
            speakers.add(speakers.indexOf(old) + 1, speaker);
            SpeakerUtil.replaceSpeakersForGroup(adapter.groupId, speakers);
            adapter.notifyItemInserted(pos);
        } else {
            // The locals are crossed over: id holds speakerCode and code holds speakerId, the id
            // captured before editing.
            String id = speakerCode;
            String code = speakerId;
            SpeakerUtil.updateSpeaker(old, code, id, speakers);
            // Comparing the captured id with old.id after updateSpeaker detects whether the edit
            // changed the id.
            if (!code.equals(old.id)) {
                HashSet<String> blocked = adapter.blockedIds;
                AppSettings settings;
                // Only one set is migrated: if the old id was blocked, starred is not checked at
                // all.
                if (blocked.contains(code)) {
                    blocked.remove(code);
                    blocked.add(old.id);
                    settings = SpeakerAdapter.settings;
                    settings.setReplacementWords(blocked);
                    SpeechSynthesizer2.stopAll();
                } else {
                    HashSet<String> starred = adapter.starredIds;
                    if (starred.contains(code)) {
                        starred.remove(code);
                        starred.add(old.id);
                        settings = SpeakerAdapter.settings;
                        settings.setIgnoredWords(starred);
                        SpeechSynthesizer2.stopAll();
                    }
                }
            } else {
                EngineCache.pending.add(code);
            }
            // The captured position is used here, so the redraw targets the row as it was when the
            // edit started.
            adapter.notifyItemChanged(position);
        }
    }
}
