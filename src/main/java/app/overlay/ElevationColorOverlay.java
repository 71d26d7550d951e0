/*
 * Tints theme surface colors by elevation. The constructor reads the overlay switch, the overlay
 * and accent colors, the surface color and the screen density from the context once.
 * applyElevation then uses them to blend a log-scaled overlay into a matching color while keeping
 * that color's own alpha.
 */
package app.overlay;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;
import org.fenvobex.multitts.R;

public final class ElevationColorOverlay {

    // Alpha given to the overlay tint before it is composited.
    public static final int SCALE = (int) Math.round(5.1000000000000005);

    public final boolean enabled;
    public final float density;
    public final int surfaceColor;
    public final int overlayColor;
    public final int baseColor;

    public ElevationColorOverlay(Context context) {

        // If the theme lacks an attribute, false turns applyElevation into a no-op and a 0 accent
        // color skips the accent pass.
        boolean enabled =
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);

        int surfaceColor =
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);

        int overlayColor =
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);

        int baseColor =
                MaterialColors.getColor(context, R.attr.colorSurface, 0);

        float density=context.getResources().getDisplayMetrics().density;

        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.baseColor = baseColor;
        this.density = density;
    }

    public final int applyElevation(int color, float elevation) {
        // Only colors whose opaque form equals the theme surface color are tinted; all others, and
        // every color when the overlay is disabled, come back unchanged.
        if (!enabled || ColorUtils.setAlphaComponent(color, 255) != baseColor) {
            return color;
        }

        float overlayAlphaFraction = 0;

        // Overlay strength grows logarithmically with the elevation in dp.
        if (!(density <= 0) && !(elevation <= 0)) {
            // Example: elevation 8 at density 2 is 4 dp, log1p gives about 1.61, times 4.5 plus 2
            // is about 9.24, so the fraction is about 0.092. A zero or negative density or
            // elevation leaves it at 0.
            float dp = elevation / density;
            float depthInShallows = (float) Math.log1p(dp);
            float foreground = (depthInShallows * 4.5F) + 2.0F;

            overlayAlphaFraction = Math.min(foreground / 100F, 1);
        }

        int colorAlpha = Color.alpha(color);

        int surfaceColorOpaque = ColorUtils.setAlphaComponent(color, 255);
        int overlayBlend =
                MaterialColors.layer(
                        surfaceColorOpaque, surfaceColor, overlayAlphaFraction);

        if (overlayAlphaFraction > 0 && overlayColor != 0) {
            overlayBlend = ColorUtils.compositeColors(
                    ColorUtils.setAlphaComponent(overlayColor, SCALE),
                    overlayBlend);
        }

        // The blend is worked out fully opaque, and then the caller's original alpha is put back.
        return ColorUtils.setAlphaComponent(overlayBlend, colorAlpha);
    }
}
