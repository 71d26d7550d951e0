package sequences;

import v5.l_2;

public abstract class BaseSequence extends l_2 {

	protected BaseSequence() {
        super(0);
	}
}
