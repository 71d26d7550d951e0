package app.ui;

import android.content.DialogInterface;

import app.speaker.SpeakerAdapter;

import z1.J_2;

public final class IndexedClickListener implements DialogInterface.OnClickListener {
  public final int index;
  public final J_2 target;
  public final int kind;

  public IndexedClickListener(J_2 host, int index, int kind) {
    this.kind = kind;
    this.target = host;
    this.index = index;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    var o = this.target;
    var pos = this.index;
    switch(this.kind) {
      case 0:
        ((EngineAdapter)o).confirmDelete(pos);
        break;
      case 1:
        ((EngineAdapter)o).confirmDelete(pos);
        break;
      default:
        ((SpeakerAdapter)o).confirmDelete(pos);
    }
  }
}
