package com.oplus.gallery.foundation.gallerypaging

/**
 * calculate whether the range of two intervals is adjacent
 *
 * two ranges separated by another range belongs to non adjacent
 * two separated scope ranges means two ranges are not intersect
 */
fun IntRange.adjacent(that: IntRange): Boolean {
    // Only touching ranges count, for example 1..3 and 4..6. Ranges that overlap or have a gap
    // between them are not adjacent.
    return this.last + 1 == that.first || that.last + 1 == this.first
}

/**
 * calculate the complement set
 */
fun IntRange.complement(that: IntRange): List<IntRange> {
    // not intersect then return complement set
    if (this.isEmpty() || that.isEmpty() || !this.hasIntersect(that)) {
        return listOf(this)
    }

    // if contains, then return the remain range
    if (this.contains(that.first) && this.contains(that.last)) {
        // For example, 0..9 minus 3..5 gives 0..2 and 6..9. A piece is dropped when that shares an
        // end with this.
        return listOf(this.first until that.first, that.last + 1..this.last).filter { !it.isEmpty() }
    }

    return when {
        that.last < this.first -> listOf(this)
        that.first > this.last -> listOf(this)
        else -> {
            // Partial overlap keeps only the side of this outside that, for example 0..9 minus
            // 5..12 gives 0..4.
            listOfNotNull(
                that.first.takeIf { that.first > this.first }?.let { this.first until it },
                that.last.takeIf { it < this.last }?.let { it + 1..this.last }
            )
        }
    }
}

/**
 * calculate whether the interval range contains the range
 */
fun IntRange.containsAll(that: IntRange): Boolean {
    // An empty that is never contained, even though it has no elements outside this.
    return !that.isEmpty() && that.first <= that.last && this.first <= that.first && this.last >= that.last
}

/**
 * calculate whether the range of two intervals is intersect
 */
fun IntRange.hasIntersect(that: IntRange): Boolean {
    return !this.isEmpty() && !that.isEmpty() &&
        this.first <= this.last && that.first <= that.last && (this.first <= that.last && this.last >= that.first)
}

/**
 * try merge two intervals into one
 * calculate the intersection of the two segments, if they are not combined, return null
 */
fun IntRange.merge(that: IntRange): IntRange? {
    return if (this.hasIntersect(that) || this.adjacent(that)) {
        // The result spans both ranges, for example 1..3 and 4..6 merge into 1..6.
        IntRange(this.first.coerceAtMost(that.first), this.last.coerceAtLeast(that.last))
    } else {
        null
    }
}

/**
 * calculate the minimum distance between two intervals
 *
 * |      5     | 6 | 7 | 8 |    10     |
 * first range -> this:  5..8
 * second range -> sd:  10..10
 *
 *                  sd.first - this.last - 1 = 1
 * :this.last | 9 |  sd.first
 *
 * |      5     | 6 | 7 | 8 |    10     |
 * first range -> this:  10..10
 * second range -> sd:  5..8
 *
 *                  this.first - sd.last - 1 = 1
 * :sd.last | 9 |  this.first
 *
 */
fun IntRange.minDistanceTo(that: IntRange): Int {
    // Empty ranges report distance 0, the same as touching ranges.
    if (this.isEmpty() || that.isEmpty()) {
        return 0
    }

    if (this.hasIntersect(that) || this.adjacent(that)) {
        return 0
    }
    // This is positive only when that lies after this. Otherwise that lies before this, and the
    // gap is measured the other way.
    return (that.first - this.last - 1)
        .takeIf { it > 0 }
        ?: (this.first - that.last - 1)
}
