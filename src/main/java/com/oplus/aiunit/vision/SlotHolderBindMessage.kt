/*
 * Lazy log message that compares the slot of the slot being bound with the photoSlot the holder
 * already carries, both appended to a newLogBuilder prefix.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.SlotHolder

class SlotHolderBindMessage(
    private val photoSlot: PhotoSlot,
    private val slotHolder: SlotHolder
) : () -> String {
    override fun invoke(): String = newLogBuilder("[tryBindSlotHolder] photoSlot=").append(photoSlot.slot).append(", slotHolder.photoSlot=").append(slotHolder.photoSlot).toString()
}
