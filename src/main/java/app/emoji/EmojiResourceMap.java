package app.emoji;

import android.util.SparseArray;
import android.util.SparseIntArray;

/* String resources that name emoji: by single code point, and by first then second code point of a pair. */
public final class EmojiResourceMap {
    public static final SparseIntArray singleCodePointResIds = new SparseIntArray();
    public static final SparseArray<SparseIntArray> sequenceResIds = new SparseArray<>();

    private EmojiResourceMap() {
    }
}
