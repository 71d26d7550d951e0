/*
 * Keeps timed cue groups in a list sorted by start time and answers player queries on it: what
 * shows at a time, when the shown set next or last changes, plus insertion and pruning. Each query
 * treats the last cue that has started as the current one. An end time of -9223372036854775807
 * marks a cue with no end.
 */
package app.cue;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Assertions;
import androidx.media3.extractor.text.CuesWithTiming;
import app.playback.CueResolver;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.ArrayList;

public final class CueQueue implements CueResolver {

    public static CueQueue instance;
    public final ArrayList cues;

    public CueQueue(int variant, boolean marker) {
        // Every variant starts with an empty list.
        switch (variant) {
            case 1:
                cues = new ArrayList<>();
                return;
            default:
                cues = new ArrayList<>();
                return;
        }
    }

    /**
     * The second null check under the lock stops two racing threads from each building a queue.
     */
    public static CueQueue getInstance() {
        if (instance == null) {
            synchronized (CueQueue.class) {
                if (instance == null) {
                    instance = new CueQueue(0, false);
                }
            }
        }
        return instance;
    }

    @Override
    public ImmutableList<Cue> getCues(long timeUs) {
        // Only the latest-started cue counts: with cues 0-5 and 10-open, time 7 gives an empty
        // list and time 12 gives the second cue's list.
        int index = indexOfFirstCueAfter(timeUs);
        if (index == 0) {
            return ImmutableList.of();
        }
        CuesWithTiming cue = (CuesWithTiming) cues.get(index - 1);
        long endTimeUs = cue.endTimeUs;
        if (endTimeUs != -9223372036854775807L && timeUs >= endTimeUs) {
            return ImmutableList.of();
        }
        return cue.cues;
    }

    @Override
    public long getNextCueChangeTimeUs(final long timeUs) {
        ArrayList cueList = this.cues;
        if (cueList.isEmpty()) {
            return Long.MIN_VALUE;
        }
        if (timeUs < ((CuesWithTiming) cueList.get(0)).startTimeUs) {
            return ((CuesWithTiming) cueList.get(0)).startTimeUs;
        }
        // With cues 0-5 and 10-15, time 3 returns 5, the first cue's end before the next start;
        // time 7 returns 10; time 12 ends the loop and returns 15; Long.MIN_VALUE means no change
        // is left.
        for (int i = 1; i < cueList.size(); i++) {
            CuesWithTiming cue = (CuesWithTiming) cueList.get(i);
            long startTimeUs = cue.startTimeUs;
            if (timeUs < startTimeUs) {
                long previousEndTimeUs = ((CuesWithTiming) cueList.get(i - 1)).endTimeUs;
                return (previousEndTimeUs == -9223372036854775807L || previousEndTimeUs <= timeUs || previousEndTimeUs >= startTimeUs) ? startTimeUs : previousEndTimeUs;
            }
        }
        long lastEndTimeUs = ((CuesWithTiming) Iterables.getLast(cueList)).endTimeUs;
        return (lastEndTimeUs != -9223372036854775807L && timeUs < lastEndTimeUs) ? lastEndTimeUs : Long.MIN_VALUE;
    }

    @Override
    public long getPreviousCueChangeTimeUs(final long timeUs) {
        ArrayList cueList = this.cues;
        if (cueList.isEmpty() || timeUs < ((CuesWithTiming) cueList.get(0)).startTimeUs) {
            return -9223372036854775807L;
        }
        // With cues 0-5 and 10-15, time 7 returns 5, where its gap began, and time 3 returns 0,
        // the start of the cue still showing.
        for (int i = 1; i < cueList.size(); i++) {
            CuesWithTiming cue = (CuesWithTiming) cueList.get(i);
            long startTimeUs = cue.startTimeUs;
            if (timeUs == startTimeUs) {
                return startTimeUs;
            }
            if (timeUs < startTimeUs) {
                CuesWithTiming previousCue = (CuesWithTiming) cueList.get(i - 1);
                long previousEndTimeUs = previousCue.endTimeUs;
                return (previousEndTimeUs == -9223372036854775807L || previousEndTimeUs > timeUs) ? previousCue.startTimeUs : previousEndTimeUs;
            }
        }
        CuesWithTiming lastCue = (CuesWithTiming) Iterables.getLast(cueList);
        long lastEndTimeUs = lastCue.endTimeUs;
        return (lastEndTimeUs == -9223372036854775807L || timeUs < lastEndTimeUs) ? lastCue.startTimeUs : lastEndTimeUs;
    }

    @Override
    public void clear() {
        cues.clear();
    }

    @Override
    public boolean addCue(final CuesWithTiming cue, long timeUs) {
        // Returns true only when the new cue becomes the one getCues(timeUs) picks: it has
        // started, has not ended, and no stored cue starting after it has started by timeUs.
        long startTimeUs = cue.startTimeUs;
        boolean activeNow = true;
        ArrayList cueList = this.cues;
        Assertions.checkArgument(startTimeUs != -9223372036854775807L);
        if (startTimeUs <= timeUs) {
            long endTimeUs = cue.endTimeUs;
            if (endTimeUs != -9223372036854775807L && timeUs >= endTimeUs) {
                activeNow = false;
            }
        } else {
            activeNow = false;
        }
        // Keep the list sorted by start time.
        for (int index = cueList.size() - 1; index >= 0; index--) {
            // Equal starts keep arrival order: starts 0,10,20 plus a new 10 give 0,10,10,20.
            if (startTimeUs >= ((CuesWithTiming) cueList.get(index)).startTimeUs) {
                cueList.add(index + 1, cue);
                return activeNow;
            }
            // A later-starting cue that has already begun would hide the new one in getCues.
            if (((CuesWithTiming) cueList.get(index)).startTimeUs <= timeUs) {
                activeNow = false;
            }
        }
        cueList.add(0, cue);
        return activeNow;
    }

    @Override
    public void discardCuesBefore(long timeUs) {
        // With cues 0-5, 10-15 and 20-open, time 12 drops only the first cue, while time 16 drops
        // the first two.
        int index = indexOfFirstCueAfter(timeUs);
        if (index > 0) {
            long endTimeUs = ((CuesWithTiming) cues.get(index - 1)).endTimeUs;
            // A cue that is still showing at timeUs stays.
            if (endTimeUs == -9223372036854775807L || timeUs < endTimeUs) index--;
            cues.subList(0, index).clear();
        }
    }

    // Index of the first cue that starts after timeUs, or the list size if there is none.
    public int indexOfFirstCueAfter(long timeUs) {
        // Linear scan that relies on start order; a cue starting exactly at timeUs counts as
        // started.
        int i = 0;
        while (true) {
            ArrayList cueList = this.cues;
            if (i >= cueList.size()) {
                return cueList.size();
            }
            if (timeUs < ((CuesWithTiming) cueList.get(i)).startTimeUs) {
                return i;
            }
            i++;
        }
    }

    public Object removeLast() {
        ArrayList cueList = this.cues;
        return cueList.remove(cueList.size() - 1);
    }

    /**
     * Appends unsorted, so callers must pass a CuesWithTiming starting no earlier than the last
     * entry, since the other methods cast every entry and assume start order.
     */
    public void add(Object item) {
        cues.add(item);
    }

    public CueQueue(int capacity) {
        cues = new ArrayList<>(capacity);
    }
}
