package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import zb.a_2

/**
 * Each thread gets its own generator, so no Random instance is shared across threads.
 */
class ThreadLocalRandomSource : a_2() {
    override fun c(): Random {
        return ThreadLocalRandom.current()
    }
}
