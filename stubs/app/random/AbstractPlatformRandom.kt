/*
 * Stand-in for a base class that the Kotlin runtime keeps internal: a kotlin.random.Random whose
 * numbers come from the java.util.Random that impl() gives.
 */
package app.random

import java.util.Random

abstract class AbstractPlatformRandom : kotlin.random.Random() {
    abstract fun impl(): Random

    override fun nextBits(bitCount: Int): Int =
        (impl().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = impl().nextInt()

    override fun nextInt(until: Int): Int = impl().nextInt(until)

    override fun nextLong(): Long = impl().nextLong()

    override fun nextBoolean(): Boolean = impl().nextBoolean()

    override fun nextDouble(): Double = impl().nextDouble()

    override fun nextFloat(): Float = impl().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray {
        impl().nextBytes(array)
        return array
    }
}
