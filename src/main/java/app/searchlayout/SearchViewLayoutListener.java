/*
 * Reacts to layout changes by resizing and shifting the suggestion dropdown of a SearchView so
 * that it lines up with the search edit frame. The kind passed to the constructor picks the
 * branch: 0 expects a BottomAppBar.Behavior target, and any other value expects a SearchView
 * target. The sizes are recomputed on every layout pass from the frame's width, the plate's
 * padding, the dropdown background's padding and, when the view is iconified by default, the icon
 * width and text padding.
 */
package app.searchlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomappbar.BottomAppBar;
import org.fenvobex.multitts.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {

    /**
     * The case chosen here also fixes the cast applied to target, so the two must match.
     */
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
                final var anchor = s.findViewById(androidx.appcompat.R.id.search_edit_frame);
                // A width of 0 or 1 means the frame has not been measured yet, so the dropdown is
                // left as it is until a later layout pass.
                if (anchor.getWidth() > 1) {
                    final var d = s.getContext().getResources();

                    final var itemPadding = s.findViewById(androidx.appcompat.R.id.search_plate).getPaddingLeft();
                    var dropDownPadding = 0;

                    final var tempRect = new Rect();
                    // The value 1 is View.LAYOUT_DIRECTION_RTL.
                    final var isRtl = s.getLayoutDirection() == 1;

                    // An iconified-by-default view shows an icon before the text, so the dropdown
                    // widens by that icon's width plus the text padding.
                    if (s.isIconfiedByDefault()) {
                        dropDownPadding += d.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + d.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    }

                    final SearchView.SearchAutoComplete dropdown = s.findViewById(androidx.appcompat.R.id.search_src_text);
                    // This fills tempRect with the background drawable's padding insets, which the
                    // popup draws around its content and which have to be cancelled out to align
                    // the visible edges.
                    dropdown.getDropDownBackground().getPadding(tempRect);

                    // In left-to-right layouts, with itemPadding 16, a background inset of 8 and
                    // no icon, the offset is 16 - (8 + 0) = 8; in right-to-left layouts only the
                    // left inset is undone.
                    dropdown.setDropDownHorizontalOffset(isRtl ? -tempRect.left : itemPadding - (tempRect.left + dropDownPadding));
                    // With the same numbers and a frame 300 wide, the width is 300 + 8 + 8 + 0 -
                    // 16 = 300.
                    dropdown.setDropDownWidth(anchor.getWidth() + tempRect.left + tempRect.right + dropDownPadding - itemPadding);
                }
            }
        }
    }
}
