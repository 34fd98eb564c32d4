/*
 * Wraps a microsecond count as an ordered, immutable time value with unit conversions, arithmetic
 * and range builders. Ordering compares only the raw microseconds. rangeTo gives an inclusive
 * TimestampRange, while until ends the range one microsecond before its argument.
 */
package com.oplus.gallery.framework.abilities.editing.misc

class Timestamp(
    private val usec: Long
) : Comparable<Timestamp> {

    companion object {
        val WHATEVER = Timestamp(-1)

        val INVALID = Timestamp(-1)

        val INFINITY = Timestamp(Long.MAX_VALUE)

        val ZERO = Timestamp(0)
    }

    fun toFrame(): Long {
        TODO("Not yet implemented: Timestamp to Frame index")
    }

    /**
     * Integer division truncates toward zero, so 2,500,000 usec gives 2 sec and 999 usec gives 0
     * msec.
     */
    fun toSec(): Long = usec / 1000_000

    fun toMSec(): Long = usec / 1000

    fun toUSec(): Long = usec

    constructor(timestamp: Timestamp) : this(
        usec = timestamp.usec
    )

    operator fun plus(other: Timestamp): Timestamp {
        return Timestamp(usec = usec + other.usec)
    }

    operator fun minus(other: Timestamp): Timestamp {
        return Timestamp(usec = usec - other.usec)
    }

    /**
     * make a closed range of this
     *
     * @param end the end inclusive
     */
    operator fun rangeTo(end: Timestamp): TimestampRange {
        return TimestampRange(this, end)
    }

    override fun compareTo(other: Timestamp): Int {
        return usec.compareTo(other.usec)
    }

    fun until(end: Timestamp): TimestampRange {
        // For example, 0 until 100 spans 0..99 usec, and that range reports endExclusive as 100.
        return TimestampRange(this, Timestamp(end.toUSec() - 1))
    }
}
