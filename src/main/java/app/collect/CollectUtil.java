/*
 * Copies a PairItem array into a new ArrayList, which can grow, unlike the fixed-size
 * Arrays.asList view.
 */
package app.collect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenvobex.multitts.ui.common.PairItem;

public final class CollectUtil {
    private CollectUtil() {
    }

    public static List<PairItem> toPairList(PairItem[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
