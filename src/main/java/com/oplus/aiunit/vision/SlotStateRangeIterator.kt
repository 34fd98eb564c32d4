/*
 * Iterates SlotState values from first towards last, inclusive, moving by step each time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.strategy.SlotState

/*
 * 按步长遍历 first 到 last（含）之间的 SlotState
 */
class SlotStateRangeIterator(
    first: SlotState,
    private val last: SlotState,
    private val step: Int,
) : Iterator<SlotState> {
    /**
     * The range is empty when step points away from last, for example step 1 with first greater
     * than last.
     */
    private var hasNext = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun next(): SlotState {
        val value = next
        if (value == last) {
            // After last has been returned, any further call to next throws
            // NoSuchElementException.
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
