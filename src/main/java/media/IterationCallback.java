package media;

import androidx.media3.common.FlagSet;

/** Told once a listener has seen all the events of one iteration, with their flags. */
public interface IterationCallback {
    void onIterationFinished(Object listener, FlagSet flags);
}
