/*
 * Tests whether an index lies within the inclusive range lastDataRange.
 */
package com.oplus.aiunit.vision

internal class IntRangeContainsPredicate(
    private val lastDataRange: IntRange
) : (Int) -> Boolean {
    override fun invoke(index: Int): Boolean {
        return index in lastDataRange
    }
}
