/*
 * Shrinks a view around its bottom edge as a back gesture progresses, and builds an animator that
 * returns it to full size. applyProgress takes fixed pixel amounts from resources, scales them by
 * eased progress, and counter-scales each direct child vertically so children keep their
 * proportions. createResetAnimator undoes both the view's and the children's scaling.
 */
package app.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.animation.AnimationUtils;
import org.fenvobex.multitts.R;

public final class ScaleBackAnimation extends BaseBackAnimation {
    public final float horizontalOffset;
    public final float verticalOffset;

    public ScaleBackAnimation(View view) {
        super(view);
        Resources resources = view.getResources();
        this.verticalOffset = resources.getDimension(R.dimen.m3_back_progress_main_container_max_translation_y);
        this.horizontalOffset = resources.getDimension(R.dimen.m3_back_progress_main_container_min_edge_gap);
    }

    /**
     * Returned unstarted and with no duration set, so the caller must start it. Children only need
     * SCALE_Y reset, because that is the only scale applyProgress sets on them.
     */
    public final AnimatorSet createResetAnimator() {
        AnimatorSet set = new AnimatorSet();

        View view = this.view;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f);
        set.playTogether(scaleXAnim, scaleYAnim);

        if (view instanceof ViewGroup viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ObjectAnimator childAnim = ObjectAnimator.ofFloat(child, View.SCALE_Y, 1f);
                set.playTogether(childAnim);
            }
        }

        set.setInterpolator(new FastOutSlowInInterpolator());
        return set;
    }

    public final void applyProgress(float progress) {
        float interpolated = interpolator.getInterpolation(progress);
        View view = this.view;
        float width = view.getWidth();
        float height = view.getHeight();

        // A view not yet laid out is skipped, since dividing by a zero size would give infinite
        // scale.
        if (width <= 0f || height <= 0f) return;

        // The offsets become fractions of the size: a 24 px gap on a 400 px-wide view gives 0.06,
        // so full progress yields scaleX 0.94.
        float widthPercent = horizontalOffset / width;
        float heightPercent = verticalOffset / height;

        float scaledWidth = AnimationUtils.lerp(0.0f, widthPercent, interpolated);
        float scaledHeight = AnimationUtils.lerp(0.0f, heightPercent, interpolated);

        float scaleX = 1.0f - scaledWidth;
        float scaleY = 1.0f - scaledHeight;

        view.setScaleX(scaleX);
        // A bottom pivot keeps the bottom edge fixed while the top edge moves down.
        view.setPivotY(height);
        view.setScaleY(scaleY);

        if (view instanceof ViewGroup viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // The pivot is the parent's top edge in child coordinates. The child's scaleX /
                // scaleY cancels the parent's vertical scale, so each child's net vertical scale
                // equals scaleX; for example 0.94 wide is matched by 0.94 tall.
                int childTop = -child.getTop();
                child.setPivotY(childTop);
                child.setScaleY(scaleY != 0.0f ? scaleX / scaleY : 1.0f);
            }
        }
    }
}
