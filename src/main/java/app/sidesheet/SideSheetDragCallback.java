/*
 * Supplies side-specific geometry for a side sheet: mode 0 uses left-side arithmetic and edges,
 * and every other mode uses the right side. Each method switches on mode and reads the fields l,
 * m, n, o and k of the shared SideSheetBehavior, so results change as soon as those fields do.
 * Positions, fractions and hide checks are derived from getExpandedPosition and getHiddenPosition.
 */
package app.sidesheet;

import app.speech.engine.CursorUtil;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 *  侧边面板
 */
public final class SideSheetDragCallback extends CursorUtil {

    // 0：左侧面板，其他：右侧面板
    public final int mode;

    public final SideSheetBehavior behavior;

    @Override
    public final int getMinPosition() {
        switch (mode) {
            case 0:
                // For the left side this is the negative of behavior.l; a right sheet's minimum
                // equals its expanded position.
                return -behavior.l;
            default:
                return getExpandedPosition();
        }
    }

    @Override
    public final int getViewEdgeOffset(View view) {
        switch (mode) {
            default:
                return view.getLeft() - behavior.o;

            case 0:
                return view.getRight() + behavior.o;
        }
    }

    @Override
    public final int getParentEdge(CoordinatorLayout layout) {
        switch (mode) {
            default:
                return layout.getRight();

            case 0:
                return layout.getLeft();
        }
    }

    @Override
    public final int getDirection() {
        switch (mode) {
            default:
                return 0;

            case 0:
                return 1;
        }
    }

    /**
     * Right mode counts negative velocity, left mode counts positive velocity, and zero counts for
     * neither.
     */
    @Override
    public final boolean isFlingOutward(float velocity) {
        switch (mode) {
            default:
                return velocity < 0.0F;

            case 0:
                return velocity > 0.0F;
        }
    }

    @Override
    public final boolean isMostlyHidden(View view) {
        switch (mode) {
            default:
                int left = view.getLeft();
                int edge = behavior.m;
                // Example: m = 1080 and expanded position 760 give a threshold of 920, so a view
                // whose left exceeds 920 counts as mostly hidden.
                return left > (edge + getExpandedPosition()) / 2;

            case 0:
                // Uses half the difference of the expanded and hidden positions: expanded 20 and
                // hidden -320 give 170.
                return view.getRight() < (getExpandedPosition() - getHiddenPosition()) / 2;
        }
    }

    /**
     * Both modes apply the same test: horizontal speed must exceed vertical speed and also exceed
     * 500.
     */
    @Override
    public final boolean isHorizontalFling(float velocityX, float velocityY) {
        switch (mode) {
            default:
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    float speed = Math.abs(velocityX);
                    SideSheetBehavior sheet = behavior;
                    sheet.getClass();
                    if (speed > 500) {
                        return true;
                    }
                }
                return false;

            case 0:
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    float speed = Math.abs(velocityX);
                    SideSheetBehavior sheet = behavior;
                    sheet.getClass();
                    if (speed > 500) {
                        return true;
                    }
                }
                return false;
        }
    }

    @Override
    public final int getMarginStart(ViewGroup.MarginLayoutParams params) {
        switch (mode) {
            default:
                return params.rightMargin;

            case 0:
                return params.leftMargin;
        }
    }

    @Override
    public final float getHideFraction(int position) {
        switch (mode) {
            default:
                float edge = behavior.m;
                // Example: m = 1080 and expanded 760 make position 760 give 1.0 and position 1080
                // give 0. When m equals the expanded position, the float division yields NaN or
                // infinity.
                return (edge - (float) position) / (edge - (float) getExpandedPosition());

            case 0:
                float hidden = getHiddenPosition();
                // Example: hidden -320 and expanded 20 make position 20 give 1.0 and position -320
                // give 0.
                return ((float) position - hidden) / ((float) getExpandedPosition() - hidden);
        }
    }

    @Override
    public final boolean shouldSettleToHidden(View view, float velocity) {
        switch (mode) {
            default:
                float right = view.getRight();
                SideSheetBehavior rightSheet = behavior;
                rightSheet.getClass();
                // Projects the edge by k times velocity, and only a projection within 0.5 of zero
                // returns false. For example, right 40 with k 0.1 and velocity -400 gives 0.
                return Math.abs(right + rightSheet.k * velocity) > 0.5F;

            case 0:
                float left = view.getLeft();
                SideSheetBehavior leftSheet = behavior;
                leftSheet.getClass();
                return Math.abs(left + leftSheet.k * velocity) > 0.5F;
        }
    }

    @Override
    public final void setMarginStart(ViewGroup.MarginLayoutParams params, int margin) {
        switch (mode) {
            default:
                params.rightMargin = margin;
                return;

            case 0:
                params.leftMargin = margin;
                break;
        }
    }

    /**
     * Right mode ignores margin and sets rightMargin to m minus offset, while left mode copies
     * margin. In both modes an offset above m leaves the params untouched.
     */
    @Override
    public final void setMarginForOffset(ViewGroup.MarginLayoutParams params, int offset, int margin) {
        switch (mode) {
            default:
                int edge = behavior.m;
                if (offset <= edge) {
                    // Example: m = 1080 and offset 1000 give rightMargin 80.
                    params.rightMargin = edge - offset;
                    return;
                }
                return;

            case 0:
                if (offset <= behavior.m) {
                    params.leftMargin = margin;
                    return;
                }
                break;
        }
    }

    /**
     * Returns the same side margin as getMarginStart.
     */
    @Override
    public final int getMarginEnd(ViewGroup.MarginLayoutParams params) {
        switch (mode) {
            default:
                return params.rightMargin;

            case 0:
                return params.leftMargin;
        }
    }

    @Override
    public final int getExpandedPosition() {
        switch (mode) {
            default:
                SideSheetBehavior rightSheet = behavior;
                // Example: m 1080, l 300 and o 20 give 760; the max keeps the result at least 0.
                return Math.max(0, (rightSheet.m - rightSheet.l) - rightSheet.o);

            case 0:
                SideSheetBehavior leftSheet = behavior;
                // Left mode ignores l and adds n to o, clamped at 0.
                return Math.max(0, leftSheet.n + leftSheet.o);
        }
    }

    @Override
    public final int getHiddenPosition() {
        switch (mode) {
            default:
                return behavior.m;

            case 0:
                SideSheetBehavior leftSheet = behavior;
                // Example: l 300 and o 20 give -320.
                return -leftSheet.l - leftSheet.o;
        }
    }

    @Override
    public final int getOuterEdge() {
        switch (mode) {
            default:
                return behavior.m;

            case 0:
                return behavior.o;
        }
    }

    public SideSheetDragCallback(SideSheetBehavior sheet, int sheetMode) {
        mode = sheetMode;
        behavior = sheet;
    }
}
