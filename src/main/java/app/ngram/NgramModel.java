/*
 * Builds the shared NGRAM_TABLE dispatcher once, at class load, from the n-gram orders 1, 2 and 3,
 * the NgramValidator singleton and a space character. Each list copy comes after an emptiness
 * check that throws IllegalArgumentException; for these fixed three-element lists that check
 * cannot fire.
 */
package app.ngram;

import text.Dispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NgramModel {

    public static final Dispatcher NGRAM_TABLE;

    static {
        Integer one = 1;
        Integer two = 2;
        Integer three = 3;
        List<Integer> sizes = Arrays.asList(new Integer[]{one, two, three});
        ArrayList<Integer> sizesCopy = new ArrayList<>(4);
        if (sizes.isEmpty()) {
            throw new IllegalArgumentException();
        }
        sizesCopy.addAll(sizes);
        NgramValidator validator = NgramValidator.INSTANCE;
        ArrayList<Integer> orders = new ArrayList<>(4);
        if (sizesCopy.isEmpty()) {
            throw new IllegalArgumentException();
        }
        orders.addAll(sizesCopy);
        // The Dispatcher gets its own growable ArrayList holding [1, 2, 3], two copies removed
        // from the fixed-size Arrays.asList view.
        NGRAM_TABLE = new Dispatcher(orders, validator, Character.valueOf(' '));
        List<Integer> otherSizes = Arrays.asList(new Integer[]{one, two, three});
        ArrayList<Integer> otherCopy = new ArrayList<>(4);
        if (otherSizes.isEmpty()) {
            throw new IllegalArgumentException();
        }
        otherCopy.addAll(otherSizes);
        ArrayList<Integer> secondCopy = new ArrayList<>(4);
        if (otherCopy.isEmpty()) {
            throw new IllegalArgumentException();
        }
        secondCopy.addAll(otherCopy);
        ArrayList<Integer> thirdCopy = new ArrayList<>(4);
        if (secondCopy.isEmpty()) {
            throw new IllegalArgumentException();
        }
        thirdCopy.addAll(secondCopy);
    }
}
