package behavior;

import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/* The app bar behavior that a fling scrolls: its scroller and the offset it moves the app bar to. */
public class ScrollingHeaderBehavior extends AppBarLayout.Behavior {
    public OverScroller scroller;

    public void applyOffset(CoordinatorLayout parent, View child, int offset) {
        setTopAndBottomOffset(offset);
    }
}
