package com.oplus.aiunit.vision

import android.view.MotionEvent
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

/**
 * Bound function reference to the onSynergyTouch handler of a [PhotoPagerSection].
 */
class SynergyTouchReference(private val receiver: Any) : Function2<Int, MotionEvent, Boolean> {
    override fun invoke(i: Int, p1: MotionEvent): Boolean {
        // The receiver is cast on every call, so a receiver that is not a PhotoPagerSection fails
        // here rather than at construction.
        return (receiver as PhotoPagerSection).onSynergyTouch(i, p1)
    }
}
