/*
 * Routes long presses on a speaker row by action. Action 0 opens a dialog with an edit field
 * filled with the current default voice name, and its confirm button hands the field to a
 * DialogClickListener with kind 1. Action 1 starts editing the row's speaker and passes a
 * SpeakerEditCallback holding the speaker's id, code and position. Action 2 asks the adapter to
 * confirm removal, and any other value toggles the star. The press is consumed unless the holder
 * has no layout position.
 */
package app.speaker;

import dialog.AlertBuilder;

import android.view.View;
import android.widget.LinearLayout;

import alert.AlertParams;
import app.engine2.SpeakerCallback;
import manager.SpeakerManager;
import widgets.PaddedEditText;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.R;

public final class SpeakerLongClickListener implements View.OnLongClickListener {
    public final SpeakerAdapter adapter;
    public final SpeakerViewHolder holder;
    public final int action;

    public SpeakerLongClickListener(SpeakerAdapter adapter, SpeakerViewHolder holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false when there is no position lets the long press fall through to other
        // handlers.
        if (holder.getLayoutPosition() == -1) return false;
        switch (action) {
            case 0 -> {
                SpeakerAdapter adapter = this.adapter;
                PaddedEditText editText = new PaddedEditText(adapter.context, null, 0);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the same params object is shared by
                // the container and the edit field.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                LinearLayout container = new LinearLayout(adapter.context);
                // setPadding takes raw pixels, so this spacing does not scale with screen density.
                container.setPadding(50, 20, 50, 20);
                container.setLayoutParams(lp);
                container.addView(editText);
                editText.setLayoutParams(lp);
                editText.setText(SpeakerAdapter.settings.defaultVoiceName);
                AlertBuilder builder = new AlertBuilder(adapter.context, R.style.AlertDialogTheme);
                builder.params.view = container;
                builder.setTitle(R.string.title_default_voice);
                builder.setPositiveButton(adapter.context.getString(R.string.confirm), new DialogClickListener(adapter, editText, holder, 1));
                builder.setNegativeButton(adapter.context.getString(R.string.cancel), null);
                builder.show();
            }
            case 1 -> {
                SpeakerAdapter adapter = this.adapter;
                SpeakerViewHolder holder = this.holder;
                int pos = holder.getLayoutPosition();
                Speaker speaker = adapter.visibleSpeakers.get(pos);
                String id = speaker.id;
                String code = speaker.code;
                // The id and code are captured before editing so that the callback can compare
                // them with the speaker afterwards.
                SpeakerCallback callback = new SpeakerEditCallback(adapter, holder, speaker, id, code, pos);
                SpeakerManager.editSpeaker(adapter.context, speaker, callback);
            }
            // default comes before case 2, but arrow labels never fall through, so only values
            // other than 0, 1 and 2 reach toggleStar.
            default -> {
                adapter.toggleStar(holder);
            }
            case 2 -> {
                adapter.confirmRemove(holder.getLayoutPosition());
            }
        }
        return true;
    }
}
