/*
 * Save callback for a voice pair. It stores the pair's rendered key and voice in VoiceCache, adds
 * a VoicePair for them, and redraws the row at the given position.
 */
package app.zalvitra.ui;

import app.engine2.DoneCallback;
import app.role.match.SpeakerText;
import app.role.match.VoiceCache;

import org.fenvobex.multitts.tts.role.VoicePair;

import androidx.recyclerview.widget.RecyclerView;

public final class PairSaveTask implements DoneCallback {
    public final PairListAdapter adapter;
    public final String group;
    public final SpeakerText pair;
    public final int position;

    public PairSaveTask(PairListAdapter pairListAdapter, String groupName, SpeakerText speakerText, int idx) {
        this.adapter = pairListAdapter;
        this.group = groupName;
        this.pair = speakerText;
        this.position = idx;
    }

    @Override
    public void done() {
        RecyclerView.Adapter notifier = this.adapter;
        SpeakerText item = this.pair;
        String rendered = item.render();
        String voice = item.extra;
        // The entry for the previous key is handled first, so when render gives the same key, the
        // new voice is what remains.
        VoiceCache.invalidate(this.group);
        VoiceCache.voiceLoader.asMap().put(rendered, voice);
        VoicePair.add(new VoicePair(rendered, voice));
        notifier.notifyItemChanged(this.position);
    }
}
