/*
 * One shared sequence with no elements. drop and take return that same instance for any count, and
 * iteration uses Kotlin's shared empty iterator.
 */
package sequences;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class EmptySequence implements Sequence, DropTakeSequence{

	public static final EmptySequence EMPTY = new EmptySequence();

	@Override
	public Sequence drop(int n) {
		return EMPTY;
	}

	@Override
	public Sequence take(int n) {
		return EMPTY;
	}

	@Override
	public Iterator iterator() {
		return EmptyIterator.INSTANCE;
	}
}
