/*
 * Handles clicks for EngineActivity, choosing its action from the kind code given at construction.
 */
package app.ui;

import app.speech.engine.TaskDialog;
import app.dispatch.PlayerCallbackAdapter;

import android.view.View;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.ui.engine.EngineActivity;

public final class ActivityClickListener implements View.OnClickListener {
  public final EngineActivity activity;
  public final int kind;

  public ActivityClickListener(EngineActivity host, int kind) {
    this.kind = kind;
    this.activity = host;
  }

  @Override
  public final void onClick(View v) {
    var host = this.activity;
    switch(this.kind) {
      // Kind 0 opens a TaskDialog for a freshly constructed Engine and keeps the dialog in the
      // activity's searchFragment field.
      case 0:
        Engine engine = new Engine();
        (host.searchFragment = new TaskDialog(host, engine, new PlayerCallbackAdapter(host, 6, engine))).show();
        break;
      // Any other kind acts as a back step. A collapsed search view closes the activity; an
      // expanded one is collapsed instead.
      default:
        var view = host.searchView;
        if(view.isIconified()) {
          host.finish();
        }
        else {
          view.setIconified(true);
        }
    }
  }
}
