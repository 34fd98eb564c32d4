/*
 * A day-level slot sliding window that runs findFakeBitmap with the keys "DAY" and "DAY_M" on top
 * of the base SlotSlidingWindow, both when it comes to the foreground and after each visible-range
 * update.
 */
package com.oplus.gallery.timelinepage.slidingwindow

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.SlotSlidingWindow
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import kotlin.ranges.IntRange

/**
 * This [DaySlidingWindow] is used for Day.
 */
class DaySlidingWindow(
    swConfig: SWConfig,
    model: BaseModel<MediaItem>,
    enableWindowRestrict: Boolean = false
) : SlotSlidingWindow(
    swConfig, model, enableWindowRestrict
) {

    override fun onForeground() {
        super.onForeground()
        findFakeBitmap(listOf("DAY", "DAY_M"))
    }

    override fun setVisibleRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
        super.setVisibleRange(itemRange, blockRange, nodeRange)
        // This check means range changes made while in the background do not trigger the lookup.
        if (isForeground()) {
            findFakeBitmap(listOf("DAY", "DAY_M"))
        }
    }
}
