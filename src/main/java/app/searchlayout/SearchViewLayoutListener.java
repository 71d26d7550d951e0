package app.searchlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final Object target;

    public SearchViewLayoutListener(int what, Object obj) {
        kind = what;
        target = obj;
    }

    @Override
    public final void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        final var obj = target;
        switch (kind) {
            case 0 -> {
                // This path always ends in a NullPointerException.
                ((BottomAppBar.Behavior) obj).getClass();
                throw null;
            }
            default -> {
                final var s = (SearchView) obj;
                if (s.x.getWidth() > 1) {
                    final var d = s.getContext().getResources();

                    final var itemPadding = s.r.getPaddingLeft();
                    var dropDownPadding = 0;

                    final var tempRect = new Rect();
                    final var isRtl = s.getLayoutDirection() == 1;

                    if (s.P) {
                        dropDownPadding += d.getDimensionPixelSize(2131165225) + d.getDimensionPixelSize(2131165226);
                    }

                    final var dropdown = s.p;
                    dropdown.getDropDownBackground().getPadding(tempRect);

                    dropdown.setDropDownHorizontalOffset(isRtl ? -tempRect.left : itemPadding - (tempRect.left + dropDownPadding));
                    dropdown.setDropDownWidth(s.x.getWidth() + tempRect.left + tempRect.right + dropDownPadding - itemPadding);
                }
            }
        }
    }
}
