package app.cue;

import app.collect.ItemDefaults;
import app.collect.ItemList;
import app.collect.ItemMapper;
import app.collect.ProgressListener;
import app.media.Cue;
import app.playback.CueResolver;
import app.util.AssertUtils;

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
    public ItemMapper getCues(long timeUs) {
        int index = indexOfFirstCueAfter(timeUs);
        if (index == 0) {
            // Reading the field makes sure ItemMapper is initialized.
            ItemDefaults defaults = ItemMapper.defaults;
            return ItemList.EMPTY;
        }
        Cue cue = (Cue) cues.get(index - 1);
        long endTimeUs = cue.endTimeUs;
        if (endTimeUs != -9223372036854775807L && timeUs >= endTimeUs) {
            ItemDefaults defaults = ItemMapper.defaults;
            return ItemList.EMPTY;
        }
        return cue.item;
    }

    @Override
    public long getNextCueChangeTimeUs(final long timeUs) {
        ArrayList cueList = this.cues;
        if (cueList.isEmpty()) {
            return Long.MIN_VALUE;
        }
        if (timeUs < ((Cue) cueList.get(0)).startTimeUs) {
            return ((Cue) cueList.get(0)).startTimeUs;
        }
        for (int i = 1; i < cueList.size(); i++) {
            Cue cue = (Cue) cueList.get(i);
            long startTimeUs = cue.startTimeUs;
            if (timeUs < startTimeUs) {
                long previousEndTimeUs = ((Cue) cueList.get(i - 1)).endTimeUs;
                return (previousEndTimeUs == -9223372036854775807L || previousEndTimeUs <= timeUs || previousEndTimeUs >= startTimeUs) ? startTimeUs : previousEndTimeUs;
            }
        }
        long lastEndTimeUs = ((Cue) ProgressListener.getLast(cueList)).endTimeUs;
        return (lastEndTimeUs != -9223372036854775807L && timeUs < lastEndTimeUs) ? lastEndTimeUs : Long.MIN_VALUE;
    }

    @Override
    public long getPreviousCueChangeTimeUs(final long timeUs) {
        ArrayList cueList = this.cues;
        if (cueList.isEmpty() || timeUs < ((Cue) cueList.get(0)).startTimeUs) {
            return -9223372036854775807L;
        }
        for (int i = 1; i < cueList.size(); i++) {
            Cue cue = (Cue) cueList.get(i);
            long startTimeUs = cue.startTimeUs;
            if (timeUs == startTimeUs) {
                return startTimeUs;
            }
            if (timeUs < startTimeUs) {
                Cue previousCue = (Cue) cueList.get(i - 1);
                long previousEndTimeUs = previousCue.endTimeUs;
                return (previousEndTimeUs == -9223372036854775807L || previousEndTimeUs > timeUs) ? previousCue.startTimeUs : previousEndTimeUs;
            }
        }
        Cue lastCue = (Cue) ProgressListener.getLast(cueList);
        long lastEndTimeUs = lastCue.endTimeUs;
        return (lastEndTimeUs == -9223372036854775807L || timeUs < lastEndTimeUs) ? lastCue.startTimeUs : lastEndTimeUs;
    }

    @Override
    public void clear() {
        cues.clear();
    }

    @Override
    public boolean addCue(final Cue cue, long timeUs) {
        long startTimeUs = cue.startTimeUs;
        boolean activeNow = true;
        ArrayList cueList = this.cues;
        AssertUtils.checkArgument(startTimeUs != -9223372036854775807L);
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
            if (startTimeUs >= ((Cue) cueList.get(index)).startTimeUs) {
                cueList.add(index + 1, cue);
                return activeNow;
            }
            if (((Cue) cueList.get(index)).startTimeUs <= timeUs) {
                activeNow = false;
            }
        }
        cueList.add(0, cue);
        return activeNow;
    }

    @Override
    public void discardCuesBefore(long timeUs) {
        int index = indexOfFirstCueAfter(timeUs);
        if (index > 0) {
            cues.subList(0, index).clear();
        }
    }

    // Index of the first cue that starts after timeUs, or the list size if there is none.
    public int indexOfFirstCueAfter(long timeUs) {
        int i = 0;
        while (true) {
            ArrayList cueList = this.cues;
            if (i >= cueList.size()) {
                return cueList.size();
            }
            if (timeUs < ((Cue) cueList.get(i)).startTimeUs) {
                return i;
            }
            i++;
        }
    }

    public Object removeLast() {
        ArrayList cueList = this.cues;
        return cueList.remove(cueList.size() - 1);
    }

    public void add(Object item) {
        cues.add(item);
    }

    public CueQueue(int capacity) {
        cues = new ArrayList<>(capacity);
    }
}
