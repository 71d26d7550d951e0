/*
 * Lazy filtered view of another sequence: each iterator call returns a new FilterIterator that
 * yields the source items whose predicate result equals expected.
 */
package sequences;

import O4.l_2;

import U4.h_2;
import U4.m_2;

import java.util.Iterator;

public final class FilteredSequence implements h_2 {

	public final h_2 source;
	public final boolean expected;
	public final l_2 predicate;

	public FilteredSequence(m_2 taskItem, boolean expected, l_2 predicate) {
		this.source = taskItem;
		this.expected = expected;
		this.predicate = predicate;
	}

	@Override
	public Iterator iterator() {
		return new FilterIterator(this);
	}
}
