/*
 * Handles clicks on an engine row, with kind choosing the action. Each click looks up the engine
 * from the holder's current binding position, not from the position at the time the listener was
 * created.
 */
package app.ui;

import app.speech.engine.TaskDialog;
import app.export.AppUtils;

import app.callback.MessageCallback;

import android.view.View;

import java.util.ArrayList;

import manager.SpeakerManager;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.speaker.Speaker;

import androidx.recyclerview.widget.RecyclerView;

public final class EngineItemClickListener implements View.OnClickListener {
  public final EngineAdapter host;
  public final EngineViewHolder holder;
  public final int kind;

  public EngineItemClickListener(EngineAdapter host, EngineViewHolder holder, int kind) {
    this.kind = kind;
    this.host = host;
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    EngineAdapter h = this.host;
    switch(this.kind) {
      case 0:
        EngineViewHolder rd = this.holder;
        // Reading the position at click time keeps the right engine even after rows above it were
        // removed. The position is -1 while the holder is unbound, and get then throws.
        Engine engine = (Engine)((ArrayList) h.engines).get(rd.getBindingAdapterPosition());
        TaskDialog dialog = new TaskDialog(h.context, engine, new CallbackHandler(h, rd, engine, 0));
        // The open dialog is stored in the adapter's selection field before it is shown.
        h.selection = dialog;
        dialog.show();
        break;
      case 1:
        Engine engine0 = (Engine)((ArrayList) h.engines).get(this.holder.getBindingAdapterPosition());
        SpeakerManager.openSpeakerDialog(h.context, new Speaker(engine0.code), new MessageCallback(16));
        break;
      default:
        Engine engine1 = (Engine)((ArrayList) h.engines).get(this.holder.getBindingAdapterPosition());
        // Any other kind runs EngineRunnable kind 1 on the shared executor. That task zips the
        // engine's data and opens a share chooser, away from the UI thread.
        AppUtils.getExecutor().execute(new EngineRunnable(h, engine1, 1));
    }
  }
}
