package app.range

/**
 * A progression of Ints from start towards endInclusive by step: b() is its first element, e()
 * its last.
 */
open class a_2(start: Int, endInclusive: Int, private val step: Int) {
    private val first: Int = start
    private val last: Int = lastElement(start, endInclusive, step)

    fun b(): Int = first

    fun e(): Int = last

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    private companion object {
        fun mod(a: Int, b: Int): Int {
            val m = a % b
            return if (m >= 0) m else m + b
        }

        // The last value the progression reaches before passing end.
        fun lastElement(start: Int, end: Int, step: Int): Int = when {
            step > 0 -> if (start >= end) end else end - mod(mod(end, step) - mod(start, step), step)
            else -> if (start <= end) end else end + mod(mod(start, -step) - mod(end, -step), -step)
        }
    }
}
