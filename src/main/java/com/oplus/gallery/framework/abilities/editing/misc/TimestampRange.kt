/*
 * Turns a timestamp interval into both a closed and an open-end range, and into a progression that
 * steps by 33,333 usec. endExclusive is the inclusive last value plus one microsecond.
 */
package com.oplus.gallery.framework.abilities.editing.misc

class TimestampRange(start: Timestamp, endInclusive: Timestamp) :
    TimestampProgression(start, endInclusive, step = Timestamp(33333)),
    ClosedRange<Timestamp>,
    OpenEndRange<Timestamp> {

    override val endExclusive: Timestamp = Timestamp(usec = last.toUSec() + 1)

    override val start: Timestamp
        get() = first

    override val endInclusive: Timestamp
        get() = last

    override fun isEmpty(): Boolean {
        // A range is empty when its end comes before its start, for example 5..4.
        return endInclusive < start
    }

    override operator fun contains(value: Timestamp): Boolean {
        return value >= start && value <= endInclusive
    }
}
