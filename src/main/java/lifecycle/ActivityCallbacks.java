/*
 * Records, for one target activity, whether it has been started and whether it has been destroyed,
 * matching each lifecycle callback's activity to the target by identity; callbacks for other
 * events do nothing. The two flags are only ever set and never cleared, so they tell whether each
 * event happened at any time since the instance was built.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Watches one activity while it is being recreated. */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object activity;
    public final Activity target;
    public boolean started;
    public boolean destroyed;

    public ActivityCallbacks(Activity target) {
        this.target = target;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Identity check: callbacks for any other activity leave the flags untouched.
        if (activity == target) {
            started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == target) {
            destroyed = true;
        }
    }
}
