/*
 * Singleton listener that formats each log event with the current time and, when a host adapter
 * with an attached activity exists, posts an ErrorTask carrying the text to that activity's UI
 * thread.
 */
package app.export;

import androidx.lifecycle.Lifecycle;

import app.event.ChangeListener;
import app.screens.LogAdapter;
import app.dispatch.ErrorTask;
import hashing.Hasher;
import app.base.HostActivity;

public final class AppLogger implements ChangeListener {
   public static final AppLogger instance = new AppLogger();
   public final Hasher formatter = new Hasher();
   public LogAdapter host;

   @Override
   public final void dispatchEvent(int level, String tag, String msg) {
      LogAdapter context = host;
      if (context != null) {
         String formatted = formatter.flatten(System.currentTimeMillis(), level, tag, msg);
         HostActivity activity = context.activity;
         if (activity != null) {
            Lifecycle.State currentState = activity.getLifecycle().getCurrentState();
            // Events arriving while the activity is not started or resumed are dropped, not
            // queued.
            if (currentState == Lifecycle.State.RESUMED || currentState == Lifecycle.State.STARTED) {
               activity.runOnUiThread(new ErrorTask(context, 18, formatted));
            }
         }
      }
   }
}
