package app.overlay;

import attrs.ThemeAttributes;

import android.content.Context;
import android.graphics.Color;

import graphics.ColorMath;
import colors.ThemeColors;

public final class ElevationColorOverlay {

    // Alpha given to the overlay tint before it is composited.
    public static final int SCALE = (int) Math.round(5.1000000000000005);

    public final boolean enabled;
    public final float density;
    public final int surfaceColor;
    public final int overlayColor;
    public final int baseColor;

    public ElevationColorOverlay(Context context) {

        boolean enabled =
                ThemeAttributes.resolveBoolean(context, 2130969024, false);

        int surfaceColor =
                ThemeColors.getColor(context, 2130969023, 0);

        int overlayColor =
                ThemeColors.getColor(context, 2130969022, 0);

        int baseColor =
                ThemeColors.getColor(context, 2130968881, 0);

        float density=context.getResources().getDisplayMetrics().density;

        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.baseColor = baseColor;
        this.density = density;
    }

    public final int applyElevation(int color, float elevation) {
        if (!enabled || ColorMath.setAlpha(color, 255) != baseColor) {
            return color;
        }

        float overlayAlphaFraction = 0;

        // Overlay strength grows logarithmically with the elevation in dp.
        if (!(density <= 0) && !(elevation <= 0)) {
            float dp = elevation / density;
            float depthInShallows = (float) Math.log1p(dp);
            float foreground = (depthInShallows * 4.5F) + 2.0F;

            overlayAlphaFraction = Math.min(foreground / 100F, 1);
        }

        int colorAlpha = Color.alpha(color);

        int surfaceColorOpaque = ColorMath.setAlpha(color, 255);
        int overlayBlend =
                ThemeColors.layer(
                        surfaceColorOpaque, overlayAlphaFraction, surfaceColor);

        if (overlayAlphaFraction > 0 && overlayColor != 0) {
            overlayBlend = ColorMath.composite(
                    ColorMath.setAlpha(overlayColor, SCALE),
                    overlayBlend);
        }

        return ColorMath.setAlpha(overlayBlend, colorAlpha);
    }
}
