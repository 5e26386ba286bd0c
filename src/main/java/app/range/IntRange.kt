/*
 * A closed integer range with step 1 and value-based equality.
 */
package app.range

import app.range.IntProgression

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // All empty ranges are equal whatever their bounds, so 5..2 equals 1..0, and hashCode
            // gives every empty range -1.
            return isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last
        }
        return false
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * first + last
    }

    override fun isEmpty(): Boolean = first > last

    val endInclusive: Int?
        get() = last

    val start: Int?
        get() = first

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * 1..0 is empty because first exceeds last.
         */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
