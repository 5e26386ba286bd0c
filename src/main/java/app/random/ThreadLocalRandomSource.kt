/*
 * Supplies the current thread's ThreadLocalRandom as the platform random source.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : AbstractPlatformRandom() {
    override fun impl(): Random {
        return ThreadLocalRandom.current()
    }
}
