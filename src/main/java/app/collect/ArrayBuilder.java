/*
 * Collects non-null objects into a growable array, where contents holds the items and size counts
 * the filled prefix. Every write goes through ensureCapacity first, which either grows the array
 * or, when copyOnWrite is set, clones it so that a shared array is never written in place. Bulk
 * adds reserve room for the whole list up front. Immutable collections are then copied straight
 * in, and other lists are fed item by item to the subclass's appendItem.
 */
package app.collect;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;

/**
 * Abstract super class describing a builder for arrays of objects. This class accepts
 * {@link #addItem(Object)} calls and expands its internal array as needed to compensate.
 */
@SuppressWarnings("unchecked")
public abstract class ArrayBuilder {
    /**
     * Only indexes below size hold added items; the slots after them are spare capacity.
     */
    public Object[] contents;
    public int size;
    /**
     * While set, the array may be shared, so the next ensureCapacity replaces it with a private
     * copy before anything is written.
     */
    public boolean copyOnWrite;

    public ArrayBuilder(int initialCapacity) {
        Preconditions.checkArgument(initialCapacity >= 0, "initialCapacity cannot be negative but was: %s", initialCapacity);
        contents = new Object[initialCapacity];
        size = 0;
    }

    /**
     * Grows by about half plus one; if that is still too small, it takes the next power of two at
     * or above minCapacity. For example, old 10 and min 11 give 10+5+1=16, while old 10 and min 40
     * give 16, which is too small, so highestOneBit(39)=32 is doubled to 64. A negative
     * minCapacity means the caller's size sum overflowed.
     */
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1);
            newCapacity <<= 1;
        }
        // A negative value here means the growth step overflowed int, so the largest possible
        // capacity is returned instead.
        if (newCapacity < 0) {
            // guaranteed to be >= newCapacity
            return Integer.MAX_VALUE;
        }
        return newCapacity;
    }

    public final void add(Object o) {
        Objects.requireNonNull(o);
        // Reserving size+1 first guarantees that index size is inside the array and that a shared
        // array has already been cloned.
        ensureCapacity(size + 1);
        contents[size++] = o;
    }

    public void addItem(Object element) {
        add(element);
    }

    public void addAllIterable(List elements) {
        addAllList(elements);
    }

    public final void addAllList(List elements) {
        // A List is always a Collection, so the reservation below runs for every input.
        if (elements instanceof Collection) {
            ensureCapacity(size + elements.size());
            if (elements instanceof ImmutableCollection) {
                // Capacity was already reserved for all items, so copyIntoArray can write from
                // index size onward and return the new end index as the size.
                size = copyIntoArray(elements, size, contents);
                return;
            }
        }
        for (Object e : elements) {
            appendItem(e);
        }
    }

    private static int copyIntoArray(Collection elements, int offset, Object[] dst) {
        for (Object e : elements) {
            dst[offset++] = e;
        }
        return offset;
    }

    public final void ensureCapacity(int minCapacity) {
        if (contents.length < minCapacity) {
            int newCapacity = expandedCapacity(contents.length, minCapacity);
            contents = Arrays.copyOf(contents, newCapacity);
            // Arrays.copyOf already yields a private array, so there is no need for a second
            // clone.
            copyOnWrite = false;
        } else if (copyOnWrite) {
            contents = contents.clone();
            copyOnWrite = false;
        }
    }

    public abstract ArrayBuilder appendItem(Object o);
}
