package com.oplus.gallery.framework.abilities.editing.misc

open class TimestampProgression(
    start: Timestamp,
    endInclusive: Timestamp,
    step: Timestamp
) : Iterable<Timestamp> {

    val first: Timestamp = start

    val last: Timestamp = endInclusive

    val step: Timestamp = step

    /**
     * Each next() returns the current value and then adds step, so first itself is yielded; hasNext
     * tests the value about to be returned against the inclusive end.
     */
    override fun iterator(): Iterator<Timestamp> {
        return object : Iterator<Timestamp> {
            var current = first.toUSec()

            override fun hasNext(): Boolean {
                return current <= last.toUSec()
            }

            override fun next(): Timestamp {
                if (!hasNext()) {
                    throw NoSuchElementException()
                }
                val value = current
                current += step.toUSec()
                return Timestamp(value)
            }
        }
    }
}
