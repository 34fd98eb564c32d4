/*
 * Makes a closed span of slot states iterable, walking from start to endInclusive by step through
 * SlotStateRangeIterator.
 */
package com.oplus.gallery.photopager.strategy

import com.oplus.aiunit.vision.SlotStateRangeIterator

class SlotStateRange(
    override val start: SlotState,
    override val endInclusive: SlotState,
    private val step: Int = 1,
) : ClosedRange<SlotState>, Iterable<SlotState> {
    override fun iterator(): Iterator<SlotState> {
        return SlotStateRangeIterator(start, endInclusive, step)
    }
}
