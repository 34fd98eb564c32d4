/*
 * Predicate that matches holders in the same slot as a new holder but not equal to it. Each match
 * is unbound through the scratch before returning true, so filtering with it has side effects.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.SlotHolder
import com.oplus.gallery.photopager.SlotScratch

internal class SlotHolderMatcher(
    private val newHolder: SlotHolder,
    private val scratch: SlotScratch
) : (SlotHolder) -> Boolean {
    override fun invoke(slotHolder: SlotHolder): Boolean {
        return if (slotHolder.slot == newHolder.slot && newHolder != slotHolder) {
            with(scratch) { slotHolder.unbind("") }
            true
        } else {
            false
        }
    }
}
