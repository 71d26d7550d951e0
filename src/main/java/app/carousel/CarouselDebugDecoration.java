/*
 * Draws a debug line over the carousel for each entry in its item list. The color comes from
 * blending two fixed colors. The line runs vertically or horizontally at the origin, depending on
 * M0. Its ends come from the parent edge getters on the layout manager's q.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.graphics.ColorCache;
import app.recycler.ItemDecorationBase;

public final class CarouselDebugDecoration extends ItemDecorationBase {
    public final List items = Collections.unmodifiableList(new ArrayList());
    public final Paint linePaint;

    public CarouselDebugDecoration() {
        Paint paint = new Paint();
        this.linePaint = paint;
        // Initial opaque magenta (0xFFFF00FF) at 5 px; onDrawOver replaces the width on each draw.
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent) {
        Paint paint = this.linePaint;
        // The width is read from resources on every draw, so it follows the current configuration.
        paint.setStrokeWidth(
                parent.getResources()
                        .getDimension(
                                org.fenvobex.multitts.R.dimen.m3_carousel_debug_keyline_width));
        for (Keyline keyline : (List<Keyline>) this.items) {
            final Paint paint2 = paint;
            keyline.getClass();
            ThreadLocal colorCache = ColorCache.tempValues;
            // Blend the two debug colors channel by channel.
            float inverse = 1.0f - 0.0f;
            // The blue color gets weight 0 and the magenta weight 1, so each channel equals
            // magenta's; alpha is 255*0 + 255*1 = 255.
            float alpha = Color.alpha(-16776961) * 0.0f + Color.alpha(-65281) * inverse;
            float red = Color.red(-16776961) * 0.0f + Color.red(-65281) * inverse;
            float green = Color.green(-16776961) * 0.0f + Color.green(-65281) * inverse;
            float blue = Color.blue(-16776961) * 0.0f + Color.blue(-65281) * inverse;
            paint2.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // When M0 returns true, the line sits at x 0 from parent top to bottom; otherwise it
            // sits at y 0 from parent left to right.
            if (((CarouselLayoutManager) parent.getLayoutManager()).M0()) {
                canvas.drawLine(
                        0.0f,
                        ((CarouselLayoutManager) parent.getLayoutManager())
                                .q
                                .getParentTop(),
                        0.0f,
                        ((CarouselLayoutManager) parent.getLayoutManager())
                                .q
                                .getParentBottom(),
                        paint2);
            } else {
                canvas.drawLine(
                        ((CarouselLayoutManager) parent.getLayoutManager())
                                .q
                                .getParentLeft(),
                        0.0f,
                        ((CarouselLayoutManager) parent.getLayoutManager())
                                .q
                                .getParentRight(),
                        0.0f,
                        paint2);
            }
        }
    }
}
