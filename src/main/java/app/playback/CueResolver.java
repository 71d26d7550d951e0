package app.playback;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.CuesWithTiming;

import com.google.common.collect.ImmutableList;

/** Keeps timed cues and answers which ones show at a given time. */
public interface CueResolver {
    boolean addCue(CuesWithTiming cue, long timeUs);

    ImmutableList<Cue> getCues(long timeUs);

    void discardCuesBefore(long timeUs);

    long getPreviousCueChangeTimeUs(long timeUs);

    long getNextCueChangeTimeUs(long timeUs);

    void clear();
}
