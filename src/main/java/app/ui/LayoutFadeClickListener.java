package app.ui;

import B.o_2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.fenvobex.multitts.R;

import app.search.SearchController;

public final class LayoutFadeClickListener implements View.OnClickListener {
  public final o_2 transition;
  public final ConstraintLayout layout;
  public final SearchController listener;
  public final int kind;

  public LayoutFadeClickListener(o_2 set, ConstraintLayout cl, SearchController controller, int kind) {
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
        cs.d(R.id.transitionToStart, 0f);
        cs.d(R.id.transitionToEnd, 0f);
        cs.d(R.id.fullScreenContainer, 0.8f);
        cs.a(cl);
        set.setExpanded(true);
        break;
      default:
        cs.d(R.id.transitionToStart, 0f);
        cs.d(R.id.transitionToEnd, 0f);
        cs.d(R.id.fullScreenContainer, 0.8f);
        cs.a(cl);
        set.setExpanded(true);
    }
  }
}
