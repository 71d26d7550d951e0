/*
 * Runs a one-shot action after the first global layout of a RecyclerView, expanding the first
 * group of a rule adapter or of a fragment's adapter.
 */
package app.replace.ui;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import presenter.BasePresenter;

import app.zalvitra.ui.PairGroupFragment;

public final class OnceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final RecyclerView recyclerView;
    public final BasePresenter owner;
    public final int mode;

    public OnceLayoutListener(PairGroupFragment p, RecyclerView r) {
        mode = 2;
        owner = p;
        recyclerView = r;
    }

    /**
     * Only modes 0 and 1 suit this constructor; any other mode reaches the default branch and
     * casts the adapter to PairGroupFragment.
     */
    public OnceLayoutListener(RecyclerView r, RuleGroupAdapter p, int which) {
        mode = which;
        recyclerView = r;
        owner = (BasePresenter) p;
    }

    // 首次布局完成后移除自身，只执行一次
    @Override
    public void onGlobalLayout() {
        // Modes 0 and 1 do the same thing. Every branch removes the listener before expanding, so
        // the expansion cannot trigger further layout callbacks into it.
        switch (mode) {
            case 0:
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((RuleGroupAdapter) owner).ensureFirstExpanded();
                break;
            case 1:
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((RuleGroupAdapter) owner).ensureFirstExpanded();
                break;
            default:
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((PairGroupFragment) owner).adapter.ensureFirstExpanded();
        }
    }
}
