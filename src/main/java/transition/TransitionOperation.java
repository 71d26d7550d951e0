package transition;

import androidx.fragment.app.Fragment;

/** A pending change of a fragment's view: the visibility (View.VISIBLE, INVISIBLE or GONE) that it ends with. */
public final class TransitionOperation {
    public final Fragment fragment;
    public final int type;

    public TransitionOperation(Fragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }
}
