/*
 * Gives a carousel layout manager's parent edges in one of two modes. Mode 0 insets only left and
 * right by padding and uses the full height. Any other mode insets only top and bottom and uses
 * the full width. Its start edge follows layout direction. The flag value is 0 for mode 1 and 1
 * otherwise; kind 0 keeps the default toString.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

public final class CarouselOffsetProvider extends BitFlagSet {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    public CarouselOffsetProvider(CarouselLayoutManager layoutManager, int mode) {
        // Flags 0 for mode 1 and 1 for any other mode; kind 0 means toString never prints flags as
        // characters.
        super(mode == 1 ? 0 : 1, 0);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getParentBottom() {
        switch (mode) {
            case 0:
                // Mode 0 ignores bottom padding: height 800 gives 800, while another mode with
                // padding 16 gives 784.
                return this.layoutManager.getHeight();
            default:
                RecyclerView.LayoutManager carouselLayoutManager2 = this.layoutManager;
                return carouselLayoutManager2.getHeight() - carouselLayoutManager2.getPaddingBottom();
        }
    }

    @Override
    public final int getParentLeft() {
        switch (mode) {
            case 0:
                // Only mode 0 honors left padding; other modes start at 0.
                return this.layoutManager.getPaddingLeft();
            default:
                return 0;
        }
    }

    @Override
    public final int getParentRight() {
        switch (mode) {
            case 0:
                RecyclerView.LayoutManager carouselLayoutManager = this.layoutManager;
                // Width minus right padding, e.g. 1080 - 24 = 1056; other modes return the full
                // width.
                return carouselLayoutManager.getWidth() - carouselLayoutManager.getPaddingRight();
            default:
                return this.layoutManager.getWidth();
        }
    }

    @Override
    public final int getParentStart() {
        switch (mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager2 = this.layoutManager;
                // Layout direction 1 (right to left) puts start at the right edge, e.g. 1080;
                // otherwise it is 0. Mode 0 always returns 0.
                return carouselLayoutManager2.getLayoutDirection() == 1 ? carouselLayoutManager2.getWidth() : 0;
        }
    }

    @Override
    public final int getParentTop() {
        switch (mode) {
            case 0:
                return 0;
            default:
                return this.layoutManager.getPaddingTop();
        }
    }
}
