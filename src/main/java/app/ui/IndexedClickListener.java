/*
 * Refreshes one row when a dialog button is pressed, by telling the adapter that the item at the
 * stored index changed.
 */
package app.ui;

import android.content.DialogInterface;

import app.speaker.SpeakerAdapter;

import androidx.recyclerview.widget.RecyclerView;

public final class IndexedClickListener implements DialogInterface.OnClickListener {
  public final int index;
  public final RecyclerView.Adapter target;
  public final int kind;

  public IndexedClickListener(RecyclerView.Adapter host, int index, int kind) {
    this.kind = kind;
    this.target = host;
    this.index = index;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    var o = this.target;
    var pos = this.index;
    // Kinds 0 and 1 both cast to EngineAdapter; any other kind casts to SpeakerAdapter. Pairing a
    // kind with the wrong adapter therefore throws ClassCastException.
    switch(this.kind) {
      case 0:
        ((EngineAdapter)o).notifyItemChanged(pos);
        break;
      case 1:
        ((EngineAdapter)o).notifyItemChanged(pos);
        break;
      default:
        ((SpeakerAdapter)o).notifyItemChanged(pos);
    }
  }
}
