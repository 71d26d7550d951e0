package app.tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

/** Lays the carousel out again once its size has changed. */
public final class PendingTask implements Runnable {
    public final int kind;
    public final CarouselLayoutManager layoutManager;

    public PendingTask(int kind, CarouselLayoutManager layoutManager) {
        this.kind = kind;
        this.layoutManager = layoutManager;
    }

    @Override
    public void run() {
        layoutManager.requestLayout();
    }
}
