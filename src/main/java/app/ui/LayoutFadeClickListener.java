/*
 * Expands a search layout when its view is clicked. It moves three ConstraintSet guidelines and
 * then flags the controller as expanded; LayoutFadeCallback undoes this on close. Both switch
 * branches run the same steps.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintSet;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.fenvobex.multitts.R;

import app.search.SearchController;

public final class LayoutFadeClickListener implements View.OnClickListener {
  public final ConstraintSet transition;
  public final ConstraintLayout layout;
  public final SearchController listener;
  public final int kind;

  public LayoutFadeClickListener(ConstraintSet set, ConstraintLayout cl, SearchController controller, int kind) {
    this.kind = kind;
    this.transition = set;
    this.layout = cl;
    this.listener = controller;
  }

  @Override
  public final void onClick(View view) {
    var set = this.listener;
    var cl = this.layout;
    var cs = this.transition;
    switch(this.kind) {
      case 0:
        // The start and end guides go to 0% and the container guide to 80% of the parent. applyTo
        // must follow the setters, because the setters change only the set and not the layout on
        // screen.
        cs.setGuidelinePercent(R.id.transitionToStart, 0f);
        cs.setGuidelinePercent(R.id.transitionToEnd, 0f);
        cs.setGuidelinePercent(R.id.fullScreenContainer, 0.8f);
        cs.applyTo(cl);
        // The expanded flag is set after the layout change, in the same order the close callback
        // uses.
        set.setExpanded(true);
        break;
      default:
        cs.setGuidelinePercent(R.id.transitionToStart, 0f);
        cs.setGuidelinePercent(R.id.transitionToEnd, 0f);
        cs.setGuidelinePercent(R.id.fullScreenContainer, 0.8f);
        cs.applyTo(cl);
        set.setExpanded(true);
    }
  }
}
