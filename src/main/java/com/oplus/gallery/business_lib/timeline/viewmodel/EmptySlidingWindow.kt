/*
 * Provides a sliding window with a default config and an empty anonymous model, whose
 * visible-range updates and dumps do nothing.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import java.io.PrintWriter
import kotlin.ranges.IntRange

class EmptySlidingWindow : BaseSlidingWindow(SWConfig(), object : BaseModel<MediaItem>() {}) {

    override fun setVisibleRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
    }

    override fun dump(writer: PrintWriter) {
    }
}
