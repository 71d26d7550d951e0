/*
 * Holds one fixed array of attribute resource ids: three framework attributes followed by nine app
 * attributes. Any code reading values by index depends on this order.
 */
package app.attrs;

import org.fenvobex.multitts.R;

public abstract class ThemeAttrs
{
  public static final int[] attributeIds = {
    android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd
  };
}
