/*
 * Routes taps on a speaker row by action. Action 0 passes the row's speaker to
 * adapter.dialogs.onSpeakerReady, and action 1 toggles the speaker's id in the selection set and
 * redraws that row. Every other action value calls toggleBlock. Taps that arrive while the holder
 * has no layout position are dropped.
 */
package app.speaker;

import android.view.View;

import java.util.HashSet;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class SpeakerClickListener implements View.OnClickListener {
    public final int action;
    public final SpeakerAdapter adapter;
    public final SpeakerViewHolder holder;

    public SpeakerClickListener(SpeakerAdapter adapter, SpeakerViewHolder holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // -1 is RecyclerView.NO_POSITION, which a holder reports while it is being laid out or
        // removed; indexing visibleSpeakers with it would throw.
        if (holder.getLayoutPosition() == -1) return;
        switch (action) {
            case 0 -> {
                SpeakerAdapter adapter = this.adapter;
                Speaker speaker = adapter.visibleSpeakers.get(holder.getLayoutPosition());
                adapter.dialogs.onSpeakerReady(speaker);
            }
            case 1 -> {
                SpeakerAdapter adapter = this.adapter;
                int pos = holder.getLayoutPosition();
                if (pos != -1) {
                    Speaker speaker = adapter.visibleSpeakers.get(pos);
                    String id = speaker.id;
                    HashSet<String> set = adapter.selectedIds;
                    // The selection is keyed by speaker id, not position, so it stays with the
                    // speaker if rows move; only this row is redrawn.
                    if (!set.contains(id)) set.add(id);
                    else set.remove(id);
                    adapter.notifyItemChanged(pos);
                }
            }
            // default comes before case 2, but arrow labels never fall through, so action 2 and
            // any unknown action both call toggleBlock.
            default -> {
                adapter.toggleBlock(holder);
            }
            case 2 -> {
                adapter.toggleBlock(holder);
            }
        }
    }
}
