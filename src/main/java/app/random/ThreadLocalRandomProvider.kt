/*
 * Overrides getRandom to return the calling thread's ThreadLocalRandom on each call.
 */
package app.random

import rng.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomBase() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
