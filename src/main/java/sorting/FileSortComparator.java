package sorting;

import android.util.Pair;

import java.io.File;
import java.util.Comparator;

/* Orders files by their last change, oldest first (kinds 16 and 17), or pairs by their number, largest first. */
public final class FileSortComparator implements Comparator<Object> {
    public final int kind;

    public FileSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 16:
            case 17:
                return Long.compare(((File) first).lastModified(), ((File) second).lastModified());
            default:
                return Double.compare(((Number) ((Pair) second).second).doubleValue(), ((Number) ((Pair) first).second).doubleValue());
        }
    }
}
