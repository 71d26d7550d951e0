/*
 * Base for back-gesture animations on one view. The constructor reads the theme's
 * standard-decelerate easing and three motion durations once, falling back to a 0,0,0,1 path curve
 * and to 300, 150 and 100 ms when the theme lacks them. Subclasses pass gesture progress through
 * this interpolator.
 */
package app.window;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.activity.BackEventCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.material.motion.MotionUtils;
import org.fenvobex.multitts.R;

public abstract class BaseBackAnimation {
    public final int durationLarge;
    public final int durationMedium;
    public final int durationSmall;
    public final TimeInterpolator interpolator;
    /**
     * The gesture in progress; SlideBackAnimation.animateReset reads it and clears it.
     */
    public BackEventCompat backEvent;
    public final View view;

    public BaseBackAnimation(View view) {
        this.view = view;
        Context context = view.getContext();
        this.interpolator = MotionUtils.resolveThemeInterpolator(context, R.attr.motionEasingStandardDecelerateInterpolator, PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
        this.durationLarge = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationMedium2, 300);
        this.durationMedium = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationShort3, 150);
        this.durationSmall = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationShort2, 100);
    }
}
