/*
 * Orders elements by a fixed list of comparators, asking each one in turn until one reports a
 * difference. Equality and hashing are taken from the comparator array element by element, so two
 * compounds built from equal comparators in the same order are equal and share a hash code.
 */
package app.collect;

import format.DiagnosticFormatter;

import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * An ordering formed by compounding a variety of orderings. Elements that are equal according to
 * one ordering are compared according to the next, if available.
 */
public final class CompoundOrdering extends Ordering implements Serializable {
    /**
     * Holds the primary comparator first, then the secondary; their order decides which one breaks
     * ties.
     */
    public final Comparator[] comparators;

    public CompoundOrdering(Comparator primary, Comparator secondary) {
        this.comparators = new Comparator[] {primary, secondary};
    }

    @Override
    public final int compare(Object left, Object right) {
        // The first non-zero result wins. For example, if primary returns 0 and secondary returns
        // -2, the result is -2; if every comparator returns 0, the result is 0.
        int i = 0;
        while (true) {
            if (i >= this.comparators.length) {
                return 0;
            }
            int result = this.comparators[i].compare(left, right);
            if (result != 0) {
                return result;
            }
            i++;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof CompoundOrdering) {
            CompoundOrdering that = (CompoundOrdering) object;
            // Arrays.equals compares position by position with each comparator's equals, so the
            // same comparators in swapped order are not equal.
            return Arrays.equals(this.comparators, that.comparators);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.comparators);
    }

    @Override
    public final String toString() {
        // The builder starts with the prefix, and DiagnosticFormatter is given the array text and
        // the closing parenthesis to finish it.
        StringBuilder builder = new StringBuilder("Ordering.compound(");
        return DiagnosticFormatter.appendAndBuild(Arrays.toString(this.comparators), ")", builder);
    }
}
