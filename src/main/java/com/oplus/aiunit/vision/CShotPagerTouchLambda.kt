/*
 * Forwards a pager touch event and its position to the section's onTouchEventAction and returns
 * that Boolean result unchanged.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection

internal class CShotPagerTouchLambda(
    private val section: CShotPagerSection
) : Function2<Int, MotionEvent, Boolean> {
    override fun invoke(position: Int, event: MotionEvent): Boolean {
        return section.onTouchEventAction(position, event)
    }
}
