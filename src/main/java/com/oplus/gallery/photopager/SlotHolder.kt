package com.oplus.gallery.photopager

import com.oplus.gallery.photopager.strategy.Slottable

/**
 * A holder that a photo slot can be attached to.
 */
interface SlotHolder : Slottable {
    /**
     * The photo slot attached to the holder, null when none is attached.
     */
    var photoSlot: PhotoSlot?
}
