/*
 * Stores a mutable inclusive index range where -1 at either end marks it unset; the update methods
 * overwrite both ends at once.
 */
package com.oplus.gallery.standard_lib.baselist.viewmodel

import kotlin.ranges.IntRange

class Range(var start: Int = -1, var end: Int = -1) {
    companion object

    fun reset() {
        start = -1
        end = -1
    }

    fun isChanged(start: Int, end: Int): Boolean {
        return this.start != start || this.end != end
    }

    fun updateRange(range: Range) {
        this.start = range.start
        this.end = range.end
    }

    fun updateRange(start: Int, end: Int) {
        this.start = start
        this.end = end
    }

    /**
     * An invalid argument always counts as contained; otherwise both its ends must lie within this
     * range.
     */
    fun contains(range: Range): Boolean {
        return range.isInvalid() || (this.start <= range.start && this.end >= range.end)
    }

    fun inRange(position: Int): Boolean {
        return !this.isInvalid() && position >= this.start && position <= this.end
    }

    fun isInvalid(): Boolean = start == -1 || end == -1 || start > end

    fun length(): Int {
        // Ends are inclusive, so [3, 5] has length 3.
        return if (isInvalid()) 0 else end - start + 1
    }

    /**
     * Not checked for validity: an unset range yields IntRange(-1, -1).
     */
    fun toIntRange(): IntRange = IntRange(start, end)

    override fun toString(): String {
        return "[$start, $end]"
    }
}
