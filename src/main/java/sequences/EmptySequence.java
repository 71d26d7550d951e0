package sequences;

import C4.u_2;

import U4.c_2;
import U4.h_2;

import java.util.Iterator;

public final class EmptySequence implements h_2, c_2{

	public static final EmptySequence EMPTY = new EmptySequence();

	@Override
	public h_2 a(int n) {
		return EMPTY;
	}

	@Override
	public Iterator iterator() {
		return u_2.a;
	}
}
