package app.recycler;

import android.animation.ValueAnimator;

/** A fading indicator: its animator and its state (1 fading in, 2 shown, 3 fading out). */
public final class AnimatorHolder {
    public final ValueAnimator animator;
    public int animatorState;

    public AnimatorHolder(ValueAnimator animator) {
        this.animator = animator;
    }
}
