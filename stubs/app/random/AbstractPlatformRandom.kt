/*
 * Stand-in for a renamed base class of the Kotlin runtime: a kotlin.random.Random whose numbers
 * come from the java.util.Random that c() gives.
 */
package zb

import java.util.Random

abstract class a_2 : kotlin.random.Random() {
    abstract fun c(): Random

    override fun nextBits(bitCount: Int): Int =
        (c().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = c().nextInt()

    override fun nextInt(until: Int): Int = c().nextInt(until)

    override fun nextLong(): Long = c().nextLong()

    override fun nextBoolean(): Boolean = c().nextBoolean()

    override fun nextDouble(): Double = c().nextDouble()

    override fun nextFloat(): Float = c().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray {
        c().nextBytes(array)
        return array
    }
}
