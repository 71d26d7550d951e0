/*
 * Adapts a java.util.Random supplied by subclasses to Kotlin's Random.
 */
package rng;

import java.util.Random;

public abstract class RandomBase extends kotlin.random.Random {
    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        // The mask is all ones for bitCount 1 to 32; for 0 it forces 0, because >>> 32 shifts by
        // nothing.
        return (getRandom().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
