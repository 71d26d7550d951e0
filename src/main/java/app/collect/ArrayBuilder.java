package app.collect;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Abstract super class describing a builder for arrays of objects. This class accepts
 * {@link #addItem(Object)} calls and expands its internal array as needed to compensate.
 */
@SuppressWarnings("unchecked")
public abstract class ArrayBuilder {
    public Object[] contents;
    public int size;
    public boolean copyOnWrite;

    public ArrayBuilder(int initialCapacity) {
        Hex.checkNonnegative(initialCapacity, "initialCapacity");
        contents = new Object[initialCapacity];
        size = 0;
    }

    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1);
            newCapacity <<= 1;
        }
        if (newCapacity < 0) {
            // guaranteed to be >= newCapacity
            return Integer.MAX_VALUE;
        }
        return newCapacity;
    }

    public final void add(Object o) {
        Objects.requireNonNull(o);
        ensureCapacity(size + 1);
        contents[size++] = o;
    }

    public void addItem(Object element) {
        add(element);
    }

    public void addAllIterable(RequestHandler elements) {
        addAllList(elements);
    }

    public final void addAllList(List elements) {
        if (elements instanceof Collection) {
            ensureCapacity(size + elements.size());
            if (elements instanceof ArrayCopySource) {
                size = ((ArrayCopySource) elements).copyIntoArray(size, contents);
                return;
            }
        }
        for (Object e : elements) {
            appendItem(e);
        }
    }

    public final void ensureCapacity(int minCapacity) {
        if (contents.length < minCapacity) {
            int newCapacity = expandedCapacity(contents.length, minCapacity);
            contents = Arrays.copyOf(contents, newCapacity);
            copyOnWrite = false;
        } else if (copyOnWrite) {
            contents = contents.clone();
            copyOnWrite = false;
        }
    }

    public abstract ArrayBuilder appendItem(Object o);
}
