/*
 * Hover listener that hands each hover event to the pager's accessibility helper and returns its
 * result, which tells the view whether the event was consumed.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import android.view.View
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

/**
 * Forwards hover events to the pager's accessibility touch helper.
 */
class TouchHelperHoverListener(
    private val touchHelper: PhotoPagerSection.PhotoPagerAccessibilityHelper
) : View.OnHoverListener {

    override fun onHover(view: View, event: MotionEvent): Boolean {
        return touchHelper.dispatchHoverEvent(event)
    }
}
