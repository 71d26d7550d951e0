/*
 * Base for an object that serves two roles through the same fields. As a view accessor, getValue
 * and setValue use the subclass's framework methods when the running SDK level is at least minSdk,
 * and otherwise store the value as a view tag keyed by index. As an iterator, container is an
 * EntryStore: index walks its slots, minSdk holds the position remove() deletes or -1, and
 * modCount mirrors the store's count to detect outside changes.
 */
package app.view;

import R.T_2;

import app.speech.engine.SharedInstance;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class ViewTagIterator {

    public int index;
    public int minSdk;
    public Object container;
    public int modCount;

    /**
     * Creates the shared instance only on first construction; later constructors reuse it.
     */
    public ViewTagIterator() {
        if (SharedInstance.instance == null) {
            SharedInstance.instance = new SharedInstance(14);
        }
    }

    // leaves every field at its default and skips the shared instance setup
    public ViewTagIterator(int i) {}

    // 16-bit value at the base offset plus the given offset, 0 when out of range
    public int readShort(int index) {
        if (index < this.modCount) {
            return ((ByteBuffer) this.container).getShort(this.minSdk + index);
        }
        return 0;
    }

    public abstract boolean needsUpdate(Object oldValue, Object newValue);

    public void checkForComodification() {
        if (((EntryStore) this.container).modCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
    }

    public Object getValue(View view) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            return readFrameworkValue(view);
        }
        Object tag = view.getTag(index);
        // In the tag path, container holds a Class, and a tag of any other type reads as null.
        if (((Class) container).isInstance(tag)) {
            return tag;
        }
        return null;
    }

    public abstract Object readFrameworkValue(View view);

    public void skipRemoved() {
        while (true) {
            int position = index;
            EntryStore container = (EntryStore) this.container;
            // Slots with negative values are skipped, so index stops at the first non-negative
            // slot or at length.
            if (position < container.length && container.slots[position] < 0) {
                index++;
            } else {
                return;
            }
        }
    }

    public void setValue(View view, Object newValue) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            writeFrameworkValue(view, newValue);
        } else if (needsUpdate(getValue(view), newValue)) {
            View.AccessibilityDelegate delegate = T_2.d(view);
            R.b_2 wrapper = delegate
                    != null ? delegate instanceof R.a_2 ? ((R.a_2) delegate).a
                    : new R.b_2(delegate)
                    : null;
            if (wrapper == null) {
                wrapper = new R.b_2();
            }
            T_2.q(view, wrapper);
            view.setTag(this.index, newValue);
            T_2.j(view, this.modCount);
        }
    }

    public abstract void writeFrameworkValue(View view, Object value);

    public boolean hasNext() {
        return index < ((EntryStore) container).length;
    }

    /**
     * Fails fast on an outside change and needs a pending position. After removal the position is
     * cleared so a second remove() throws, and modCount is resynced so this iterator's own change
     * is not flagged.
     */
    public void remove() {
        checkForComodification();
        if (minSdk == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.".toString());
        }
        EntryStore map = (EntryStore) this.container;
        map.checkWritable();
        map.removeAt(this.minSdk);
        this.minSdk = -1;
        this.modCount = map.modCount;
    }
}
