/*
 * Moves a view anchored to the left or right during a back gesture. applySlideProgress stretches
 * or shrinks it horizontally from its anchored edge and shortens it vertically as eased progress
 * grows, while counter-scaling each direct child so the child keeps its proportions. On commit,
 * animateOutSlide slides the view off toward its anchored side and then restores translation and
 * scale. animateReset animates scale back to 1 only while a gesture event is held in backEvent.
 */
package app.window;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.animation.AnimationUtils;
import org.fenvobex.multitts.R;


public final class SlideBackAnimation extends BaseBackAnimation {
    public final float startOffset;
    public final float endOffset;
    public final float verticalOffset;

    public SlideBackAnimation(View view) {
        super(view);
        Resources resources = view.getResources();
        this.startOffset = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.endOffset = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.verticalOffset = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }

    // Animates the view and its children back to full scale, if a back gesture was in progress
    public final void animateReset() {
        BackEventCompat backEvent = this.backEvent;
        this.backEvent = null;
        // Because the field is read and cleared first, a second call does nothing until a new
        // gesture event is stored.
        if (backEvent == null) return;

        AnimatorSet set = new AnimatorSet();
        View view = this.view;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f);
        set.playTogether(scaleXAnim, scaleYAnim);

        if (view instanceof ViewGroup viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ObjectAnimator childAnim = ObjectAnimator.ofFloat(child, View.SCALE_Y, 1f);
                // Children get both axes reset here because applySlideProgress sets SCALE_X on
                // them too.
                set.playTogether(childAnim, ObjectAnimator.ofFloat(child, View.SCALE_X, 1f));
            }
        }

        set.setDuration(durationSmall);
        set.start();
    }

    public final void animateOutSlide(BackEventCompat backEvent, int gravity, AnimatorListenerAdapter listener, ValueAnimator.AnimatorUpdateListener updateListener) {
        // Edge 0 is BackEventCompat.EDGE_LEFT, meaning the swipe began at the left edge.
        boolean edgeLeft = backEvent.getSwipeEdge() == 0;
        View view = this.view;
        // START and END are resolved against layout direction, then the mask 3 lets only
        // Gravity.LEFT (3) match; RIGHT (5) masks to 1.
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & 3;
        boolean isLeaving = absoluteGravity == 3;

        // Uses the on-screen width after gesture scaling, plus the margin on the exit side, so the
        // view travels past its anchored edge. For example, 300 px at scaleX 0.9 with a 16 px left
        // margin moves to -286.
        float width = view.getWidth() * view.getScaleX();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int extraOffset = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            extraOffset = isLeaving ? marginParams.leftMargin : marginParams.rightMargin;
        }

        float distance = width + extraOffset;
        float targetTranslation = isLeaving ? -distance : distance;

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, targetTranslation);
        if (updateListener != null) animator.addUpdateListener(updateListener);

        animator.setInterpolator(new FastOutSlowInInterpolator());
        // The slide is longer when the gesture barely moved: with 300 and 150 ms, progress 0.5
        // gives 225 ms and progress 1 gives 150 ms.
        animator.setDuration(AnimationUtils.lerp(durationLarge, durationMedium, backEvent.getProgress()));

        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Once the exit ends, translation and scale are returned to rest on the view and
                // its children.
                view.setTranslationX(0.0f);
                applySlideProgress(0.0f, edgeLeft, gravity);
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    public final void applySlideProgress(float progress, boolean edgeLeft, int gravity) {
        float interpolated = interpolator.getInterpolation(progress);
        View view = this.view;
        int rawGravity = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & 3;

        boolean leaving = rawGravity == 3;
        // True when the swipe starts from the same side the view is anchored on.
        boolean inward = edgeLeft == leaving;

        int width = view.getWidth();
        int height = view.getHeight();

        // A view not yet laid out is skipped to avoid dividing by a zero size.
        if (width <= 0f || height <= 0f) return;

        float horizontalFactor = startOffset / width;
        float inwardFactor = endOffset / width;
        float verticalFactor = verticalOffset / height;

        // The anchored edge stays put while the free edge moves.
        view.setPivotX(leaving ? 0f : width);

        // Swiping from the side the view is attached to stretches it, the other side shrinks it
        float translationFactor = inward ? inwardFactor : -horizontalFactor;
        float translation = AnimationUtils.lerp(0.0f, translationFactor, interpolated);
        float scaleX = 1.0f + translation;

        view.setScaleX(scaleX);
        float scaleY = 1.0f - AnimationUtils.lerp(0.0f, verticalFactor, interpolated);
        view.setScaleY(scaleY);

        if (view instanceof ViewGroup viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // The child pivot is the parent's right edge in child coordinates for a
                // left-anchored view, and the parent's left edge otherwise.
                float pivotX = leaving ? width - child.getRight() + child.getWidth() : -child.getLeft();

                child.setPivotX(pivotX);
                child.setPivotY(-child.getTop());

                // With stretch t, the child's X scale is 1 - t and its Y scale is (1 + t)(1 - t) /
                // scaleY. After the parent's scale, both axes net to 1 - t², so t = 0.05 gives
                // 0.9975. Without stretch, both axes net to scaleX.
                float childScaleY = inward ? 1.0f - translation : 1.0f;
                float childScaleYFinal = scaleY != 0.0f ? (scaleX / scaleY * childScaleY) : 1.0f;

                child.setScaleX(childScaleY);
                child.setScaleY(childScaleYFinal);
            }
        }
    }
}
