package app.export;

import androidx.lifecycle.Lifecycle;

import app.event.ChangeListener;
import app.console.LogAdapter;
import app.dispatch.ErrorTask;
import app.format.Formatter;
import app.ui.HostActivity;

public final class AppLogger implements ChangeListener {
   public static final AppLogger instance = new AppLogger();
   public final Formatter formatter = new Formatter();
   public LogAdapter host;

   @Override
   public final void dispatchEvent(int level, String tag, String msg) {
      LogAdapter context = host;
      if (context != null) {
         String formatted = formatter.format(System.currentTimeMillis(), level, tag, msg).toString();
         HostActivity activity = context.activity;
         if (activity != null) {
            Lifecycle.State currentState = activity.lifecycle.state;
            if (currentState == Lifecycle.State.RESUMED || currentState == Lifecycle.State.STARTED) {
               activity.runOnUiThread(new ErrorTask(context, 18, formatted));
            }
         }
      }
   }
}
