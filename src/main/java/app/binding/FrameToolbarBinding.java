/*
 * Inflates frame_toolbar and exposes its LinearLayout root and toolbar, after checking that both
 * the container and toolbar children exist. The flagged inflate overload does the work, and the
 * plain one calls it with no parent. A missing child ends inflate with a NullPointerException
 * whose message carries that child's resource name.
 */
package app.binding;

import util.DatabaseBuilder;

import app.speech.engine.StringDecoder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import org.fenvobex.multitts.R;

public final class FrameToolbarBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  public FrameToolbarBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FrameToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below, so attachToParent true
    // with a null parent throws at addView.
    View rootView = inflater.inflate(R.layout.frame_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Required children are looked up in turn; id is left at the first one that is missing.
    missingId: {
      id = R.id.container;
      // container must exist for inflate to succeed, although the binding keeps no field for it.
      // It is checked before toolbar, so if both are missing the message names container.
      FrameLayout fragmentView = (FrameLayout) DatabaseBuilder.findChildViewById(rootView, id);
      if (fragmentView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) DatabaseBuilder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FrameToolbarBinding((LinearLayout) rootView, toolbar);
    }
    // id holds the last id assigned before the break, which is the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("", "").concat(missingId));
  }
}
