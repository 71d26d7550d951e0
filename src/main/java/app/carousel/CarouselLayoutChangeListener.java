/*
 * Watches a view's layout bounds. When any edge moves, it posts a PendingTask of kind 4 for the
 * carousel layout manager to the view's message queue.
 */
package app.carousel;

import app.tasks.PendingTask;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager carouselLayoutManager;

    public CarouselLayoutChangeListener(CarouselLayoutManager carouselLayoutManager) {
        this.carouselLayoutManager = carouselLayoutManager;
    }

    @Override
    public final void onLayoutChange(
            View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
        final CarouselLayoutManager carouselLayoutManager2 = this.carouselLayoutManager;
        carouselLayoutManager2.getClass();
        // Unchanged bounds need no work, so layout passes that move nothing post nothing.
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        // Posting runs the task after the current layout pass instead of during it.
        view.post(new PendingTask(4, carouselLayoutManager2));
    }
}
