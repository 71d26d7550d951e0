package app.ui;

import B.o_2;

import androidx.constraintlayout.widget.ConstraintLayout;

import listener.AnimationCallback;

import org.fenvobex.multitts.R;

import app.search.SearchController;

public final class LayoutFadeCallback implements AnimationCallback {
  public final o_2 transition;
  public final ConstraintLayout layout;
  public final SearchController listener;
  public final int kind;

  public LayoutFadeCallback(o_2 set, ConstraintLayout cl, SearchController controller, int kind) {
    this.kind = kind;
    this.transition = set;
    this.layout = cl;
    this.listener = controller;
  }

  @Override
  public final void onAnimationEnd() {
    var set = this.listener;
    var cl = this.layout;
    var cs = this.transition;
    switch(this.kind) {
      case 0:
        cs.d(R.id.transitionToStart, 0.1f);
        cs.d(R.id.transitionToEnd, 0.6f);
        cs.d(R.id.fullScreenContainer, 0.1f);
        cs.a(cl);
        set.setExpanded(false);
        break;
      default:
        cs.d(R.id.transitionToStart, 0.1f);
        cs.d(R.id.transitionToEnd, 0.6f);
        cs.d(R.id.fullScreenContainer, 0.1f);
        cs.a(cl);
        set.setExpanded(false);
    }
  }
}
