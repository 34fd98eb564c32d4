/*
 * Wraps one section so its slot touch handler can be passed as a two-argument callback.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

/**
 * Bound reference to [PhotoPagerSection.onSlotTouchEvent].
 */
class PhotoPagerSlotTouchRef(private val receiver: PhotoPagerSection) : (Int, MotionEvent) -> Boolean {
    /**
     * Returns the section's result unchanged.
     */
    override fun invoke(slot: Int, event: MotionEvent): Boolean = receiver.onSlotTouchEvent(slot, event)
}
