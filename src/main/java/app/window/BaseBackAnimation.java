package app.window;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.activity.BackEventCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.material.motion.MotionUtils;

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
        this.interpolator = MotionUtils.resolveThemeInterpolator(context, 2130969463, PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
        this.durationLarge = MotionUtils.resolveThemeDuration(context, 2130969446, 300);
        this.durationMedium = MotionUtils.resolveThemeDuration(context, 2130969451, 150);
        this.durationSmall = MotionUtils.resolveThemeDuration(context, 2130969450, 100);
    }
}
