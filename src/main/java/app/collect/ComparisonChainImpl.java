/*
 * Turns raw comparison values into one of three shared chain states through forResult, so each
 * compare overload only has to produce a sign. Booleans sort false before true in compare and true
 * before false in compareTrueFirst.
 */
package app.collect;

import java.util.Comparator;

/**
 * Active comparison chain: turns the result of each comparison into the matching chain state.
 */
public final class ComparisonChainImpl extends ComparisonChain {

    @Override
    public final ComparisonChain compare(int left, int right) {
        return forResult((left < right) ? -1 : ((left > right) ? 1 : 0));
    }

    @Override
    public final ComparisonChain compare(Object left, Object right, Comparator comparator) {
        return forResult(comparator.compare(left, right));
    }

    @Override
    public final ComparisonChain compare(boolean left, boolean right) {
        return forResult((left == right) ? 0 : (left ? 1 : -1));
    }

    @Override
    public final ComparisonChain compareTrueFirst(boolean left, boolean right) {
        // The arguments are swapped compared with compare: left true and right false gives -1,
        // which is LESS, so true sorts first.
        return forResult((right == left) ? 0 : (right ? 1 : -1));
    }

    /**
     * Only the sign matters: -7 gives LESS, 3 gives GREATER and 0 gives EQUAL.
     */
    public static ComparisonChain forResult(int result) {
        if (result < 0) {
            return LESS;
        }
        if (result > 0) {
            return GREATER;
        }
        return EQUAL;
    }

    @Override
    public final int result() {
        return 0;
    }
}
