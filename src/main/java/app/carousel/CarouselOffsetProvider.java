package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.recycler.LayoutManagerBase;

public final class CarouselOffsetProvider extends BitFlagSet {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    public CarouselOffsetProvider(CarouselLayoutManager layoutManager, int mode) {
        super(mode == 1 ? 0 : 1, 0);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getParentBottom() {
        switch (mode) {
            case 0:
                return this.layoutManager.o;
            default:
                LayoutManagerBase carouselLayoutManager2 = this.layoutManager;
                return carouselLayoutManager2.o - carouselLayoutManager2.H();
        }
    }

    @Override
    public final int getParentLeft() {
        switch (mode) {
            case 0:
                return this.layoutManager.I();
            default:
                return 0;
        }
    }

    @Override
    public final int getParentRight() {
        switch (mode) {
            case 0:
                LayoutManagerBase carouselLayoutManager = this.layoutManager;
                return carouselLayoutManager.n - carouselLayoutManager.J();
            default:
                return this.layoutManager.n;
        }
    }

    @Override
    public final int getParentStart() {
        switch (mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager2 = this.layoutManager;
                return carouselLayoutManager2.N0() ? carouselLayoutManager2.n : 0;
        }
    }

    @Override
    public final int getParentTop() {
        switch (mode) {
            case 0:
                return 0;
            default:
                return this.layoutManager.K();
        }
    }
}
