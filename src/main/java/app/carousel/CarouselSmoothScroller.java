/*
 * One smooth scroller with two behaviors picked by type. Type 0 serves a carousel layout manager:
 * it takes the manager's scroll vector and asks for no extra distance to bring a view into view.
 * Type 1 serves a SnapHelper: it slows the per-pixel speed, caps scroll time at 100 ms, and on
 * finding the target scrolls the helper's snap distance with deceleration. Every other case falls
 * back to LinearSmoothScroller.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final int type;
    /**
     * Must be a CarouselLayoutManager for type 0 and a SnapHelper for type 1, or the casts throw
     * ClassCastException.
     */
    public final Object owner;

    public CarouselSmoothScroller(Object owner, Context context, int type) {
        super(context);
        this.type = type;
        this.owner = owner;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        switch (type) {
            case 0:
                ((CarouselLayoutManager) owner).getClass();
                // A zero result means the inherited target handling adds no horizontal correction.
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, snapPreference);
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        switch (type) {
            case 0:
                ((CarouselLayoutManager) owner).getClass();
                // A zero result means the inherited target handling adds no vertical correction.
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, snapPreference);
        }
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (type) {
            case 1:
                // Time per pixel scales with density; at 420 dpi it is about 0.238 ms.
                return 100.0f / ((float) displayMetrics.densityDpi);
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }

    @Override
    public int calculateTimeForScrolling(int dx) {
        switch (type) {
            case 1:
                // Any distance takes at most 100 ms; e.g. 240 px at 420 dpi needs 58 ms and keeps
                // it.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            default:
                return super.calculateTimeForScrolling(dx);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetSnapPosition) {
        switch (type) {
            case 0:
                return ((CarouselLayoutManager) owner).computeScrollVectorForPosition(targetSnapPosition);
            default:
                return super.computeScrollVectorForPosition(targetSnapPosition);
        }
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        switch (type) {
            case 1:
                SnapHelper helper = (SnapHelper) owner;
                int[] snapDistances =
                        helper.calculateDistanceToFinalSnap(getLayoutManager(), targetView);
                int dx = snapDistances[0];
                int dy = snapDistances[1];
                // Uses the larger axis distance; the 58 ms above becomes ceil(58 / 0.3356) = 173
                // ms, and the 100 ms cap gives at most 298 ms.
                int time = (int) Math.ceil(calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
                // A target already at its snap point gives zero time, so the action is left
                // unchanged.
                if (time > 0) {
                    DecelerateInterpolator decelerateInterpolator = this.mDecelerateInterpolator;
                    action.update(dx, dy, time, decelerateInterpolator);
                }
                return;
            default:
                super.onTargetFound(targetView, state, action);
                return;
        }
    }
}
