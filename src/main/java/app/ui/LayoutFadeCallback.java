/*
 * Collapses a search layout when the SearchView closes. It moves three guidelines of a
 * ConstraintSet back to their resting percentages, applies the set to the layout and marks the
 * controller as not expanded. Both switch branches run the same steps.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.widget.SearchView;

import org.fenvobex.multitts.R;

import app.search.SearchController;

public final class LayoutFadeCallback implements SearchView.OnCloseListener {
  public final ConstraintSet transition;
  public final ConstraintLayout layout;
  public final SearchController listener;
  public final int kind;

  public LayoutFadeCallback(ConstraintSet set, ConstraintLayout cl, SearchController controller, int kind) {
    this.kind = kind;
    this.transition = set;
    this.layout = cl;
    this.listener = controller;
  }

  @Override
  public final boolean onClose() {
    var set = this.listener;
    var cl = this.layout;
    var cs = this.transition;
    switch(this.kind) {
      case 0:
        // Guideline percentages are fractions of the parent's size: the start guide goes to 10%,
        // the end guide to 60% and the container guide to 10%. These reverse the 0%, 0% and 80%
        // that LayoutFadeClickListener sets.
        cs.setGuidelinePercent(R.id.transitionToStart, 0.1f);
        cs.setGuidelinePercent(R.id.transitionToEnd, 0.6f);
        cs.setGuidelinePercent(R.id.fullScreenContainer, 0.1f);
        cs.applyTo(cl);
        set.setExpanded(false);
        break;
      default:
        cs.setGuidelinePercent(R.id.transitionToStart, 0.1f);
        cs.setGuidelinePercent(R.id.transitionToEnd, 0.6f);
        cs.setGuidelinePercent(R.id.fullScreenContainer, 0.1f);
        cs.applyTo(cl);
        set.setExpanded(false);
    }
    // Returning false lets the SearchView run its own default close handling as well.
    return false;
  }
}
