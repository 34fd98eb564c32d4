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
     * Each next() adds step before returning, so first itself is never yielded; hasNext tests the
     * value before that add.
     */
    override fun iterator(): Iterator<Timestamp> {
        return object : Iterator<Timestamp> {
            var current = first.toUSec()

            override fun hasNext(): Boolean {
                return current < last.toUSec()
            }

            override fun next(): Timestamp {
                if (!hasNext()) {
                    throw NoSuchElementException()
                }
                current += step.toUSec()
                return Timestamp(current)
            }
        }
    }
}
