/*
 * Holds a growable object array addressed by masked long positions, with head and tail counters
 * and a fixed capacity field; resize swaps in a new array and carries existing elements over.
 */
package app.buffer2;

import app.constants.Constants;

public final class RingBuffer extends Constants{

   
    public Object[] buffer;
    public final int capacity;
    public int count;
    public long head;
    public long tail;

    public RingBuffer(int capacity, int initialSize, int index) {
        super();
        this.capacity = capacity;
    }

    public final long available() {
        // The smaller counter is taken as the first live position, which resize uses as the start
        // of the copy.
        return Math.min(tail, head);
    }

    public final Object[] resize(final Object[] oldBuffer, int size, int newCapacity) {
        if (newCapacity <= 0) {
            throw new IllegalStateException("Buffer size overflow".toString());
        }
        Object[] newBuffer = new Object[newCapacity];
        buffer = newBuffer;
        if (oldBuffer != null) {
            // Indexes are masked, so both buffer lengths are expected to be powers of two.
            int mask = newCapacity - 1;
            long start = available();
            for (int i = 0; i < size; i++) {
               
                long oldIndexMasked = (start + i) & (oldBuffer.length - 1);

                // Each element keeps its logical position: with start 5, an old length of 4 and a
                // new length of 8, old slot 5&3=1 moves to new slot 5&7=5.
                newBuffer[(int)(start + i) & mask] = oldBuffer[(int)oldIndexMasked];
            }
        }
        return newBuffer;
    }
}
