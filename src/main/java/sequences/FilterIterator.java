/*
 * Lazy iterator behind two kinds of sequence, chosen by the constructor and stored in mode. Mode
 * 0, built from a FilteredSequence, skips items until one whose predicate result equals expected.
 * Mode 1, built from an m_2, yields items while its c function returns true and ends at the first
 * item that fails. Both look one item ahead: hasNext finds and caches the next match, next hands
 * it over and resets the cache, and remove always throws.
 */
package sequences;

import P4.a_2;

import U4.h_2;
import U4.m_2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilterIterator implements Iterator, a_2{

	public final int mode;
	public final h_2 source;
	public final Iterator iterator;
	public Object current;
	/**
	 * -1 means no look-ahead yet, 1 means current holds the next item, and 0 means exhausted. 0 is
	 * final because the find methods run only from -1.
	 */
	public int state;

	public FilterIterator(FilteredSequence filteredSequence) {
        this.mode = 0;
		this.source = filteredSequence;
		this.iterator = filteredSequence.source.iterator();
		this.state = -1;
	}

	public FilterIterator(m_2 mappingSequence) {
        this.mode = 1;
		this.source = mappingSequence;
		this.iterator = mappingSequence.b.iterator();
		this.state = -1;
	}

	public void findNext() {
		while (true) {
			Iterator it = this.iterator;
            if (!it.hasNext()) {
                break;
            }
            Object item = it.next();
            // The cast holds because only mode 0 calls findNext, and mode 0 is built from a
            // FilteredSequence.
            FilteredSequence filteredSequence = (FilteredSequence) this.source;
            if (((Boolean) filteredSequence.predicate.invoke(item)).booleanValue() == filteredSequence.expected) {
                this.current = item;
                this.state = 1;
                return;
            }
		}
		this.state = 0;
	}

	public void findNextMapped() {
		// Only one item is examined per call, and a failing item sets state 0, so later items are
		// never returned. For example, with c testing x < 3 over 1, 5, 2, only 1 is produced.
		if (this.iterator.hasNext()) {
			Object item = this.iterator.next();
			if (((Boolean)((m_2)this.source).c.invoke(item)).booleanValue()) {
				this.state = 1;
				this.current = item;
				return;
			}
		}
		this.state = 0;
	}

	@Override
	public boolean hasNext() {
        switch (this.mode){
            case 0:
                if (this.state == -1) {
                    this.findNext();
                }
                return this.state == 1;
            default:
                if (this.state == -1) {
                    this.findNextMapped();
                }
                return this.state == 1;
        }
	}

	@Override
	public Object next() {
        switch (this.mode){
            case 0:
            if (this.state == -1) {
                this.findNext();
            }

            if (this.state == 0) {
                throw new NoSuchElementException();
            } else {
                Object tmp = this.current;
                // Clearing current drops the iterator's reference once the item is handed out.
                this.current = null;
                this.state = -1;
                return tmp;
            }

            default:
            if (this.state == -1) {
                this.findNextMapped();
            }

            if (this.state == 0) {
                throw new NoSuchElementException();
            } else {
                Object tmp = this.current;
                this.current = null;
                this.state = -1;
                return tmp;
            }
        }
	}

	@Override
	public void remove() {
        switch (this.mode){
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
	}
}
