package app.window;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import activity.BackEventCompat;
import animation.InterpolatorFactory;
import motion.ClassHelper;

public abstract class BaseBackAnimation {
    public final int durationLarge;
    public final int durationMedium;
    public final int durationSmall;
    public final TimeInterpolator interpolator;
    public BackEventCompat backEvent;
    public final View view;

    public BaseBackAnimation(View view) {
        this.view = view;
        Context context = view.getContext();
        this.interpolator = ClassHelper.resolveInterpolator(context, 2130969463, InterpolatorFactory.create(0.0f, 0.0f, 0.0f, 1.0f));
        this.durationLarge = ClassHelper.resolveInt(context, 2130969446, 300);
        this.durationMedium = ClassHelper.resolveInt(context, 2130969451, 150);
        this.durationSmall = ClassHelper.resolveInt(context, 2130969450, 100);
    }
}
