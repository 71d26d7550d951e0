package recycler;

import java.util.Comparator;

public final class DiffRunOrder {
    /**
     * Sorts runs by ascending start in the old list.
     */
    public static final Comparator<DiffRun> BY_OLD_POSITION = (a, b) -> a.oldIndex - b.oldIndex;

    private DiffRunOrder() {
    }
}
