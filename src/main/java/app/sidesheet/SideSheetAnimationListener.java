/*
 * Drives a side sheet margin from a ValueAnimator. Each frame computes a margin with
 * Interpolation.lerp from startMargin, the animated fraction and 0, and hands it to setMarginStart
 * on behavior.a.
 */
package app.sidesheet;

import anim.Interpolation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final SideSheetBehavior behavior;

    public final ViewGroup.MarginLayoutParams params;

    public final int startMargin;

    public final View view;

    public SideSheetAnimationListener(SideSheetBehavior sheet, ViewGroup.MarginLayoutParams layoutParams, int margin, View targetView) {
        behavior = sheet;
        params = layoutParams;
        startMargin = margin;
        view = targetView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        behavior.a.setMarginStart(params, Interpolation.lerp(startMargin, animator.getAnimatedFraction(), 0));
        // Margin changes on layout params take effect only after a new layout pass.
        view.requestLayout();
    }
}
