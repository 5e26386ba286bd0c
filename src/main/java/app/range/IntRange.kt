package app.range

import app.range.a_2

class IntRange(start: Int, endInclusive: Int) : a_2(start, endInclusive, 1) {
    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // All empty ranges are equal whatever their bounds, matching the shared hash -1.
            return isEmpty() && other.isEmpty() ||
                    b() == other.b() && e() == other.e()
        }
        return false
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * b() + e()
    }

    override fun isEmpty(): Boolean = b() > e()

    val endInclusive: Int?
        get() = e()

    val start: Int?
        get() = b()

    override fun toString(): String = "${b()}..${e()}"

    companion object {
        /**
         * Start 1 is greater than end 0, so isEmpty() is true.
         */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
