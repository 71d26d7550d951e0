/*
 * Abstract base for Kotlin lambdas that take no arguments; super(0) gives every subclass a
 * function arity of zero.
 */
package sequences;

import kotlin.jvm.internal.Lambda;

public abstract class BaseSequence extends Lambda {

	protected BaseSequence() {
        super(0);
	}
}
