/*
 * Keeps the first and last values of an Int progression and answers whether it is empty. The last
 * value is computed once, by moving endInclusive back onto the step grid that begins at start.
 */
package app.range

/**
 * A progression of Ints from start towards endInclusive by step, from first to last.
 */
open class IntProgression(start: Int, endInclusive: Int, private val step: Int) {
    val first: Int = start
    val last: Int = lastElement(start, endInclusive, step)

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    private companion object {
        /**
         * Remainder kept in 0 until b for positive b, so mod(-1, 3) is 2 rather than -1.
         */
        fun mod(a: Int, b: Int): Int {
            val m = a % b
            return if (m >= 0) m else m + b
        }

        // The last value the progression reaches before passing end.
        fun lastElement(start: Int, end: Int, step: Int): Int = when {
            // Example: start 0, end 10, step 3 gives 10 - mod(1 - 0, 3) = 9. A start past end
            // keeps end, so first exceeds last and isEmpty is true.
            step > 0 -> if (start >= end) end else end - mod(mod(end, step) - mod(start, step), step)
            else -> if (start <= end) end else end + mod(mod(start, -step) - mod(end, -step), -step)
        }
    }
}
