/*
 * Builds the log line for when layoutByAnchorPosition gets an unusable range, combining the range,
 * the state's pre-layout flag, the new anchor info and the manager's last recorded anchor info.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import androidx.recyclerview.widget.RecyclerView

/**
 * Layout range invalid log
 */
class LayoutRangeInvalidLog(
    private val layoutRange: Pair<Int, Int>?,
    private val state: RecyclerView.State?,
    private val postLayoutInfo: ThumbLineLayoutManager.AnchorLayoutInfo,
    private val manager: ThumbLineLayoutManager
) : () -> String? {
    /**
     * A null layoutRange or state is written as "null".
     */
    override fun invoke(): String {
        return StringBuilder("[layoutByAnchorPosition] range:")
            .append(layoutRange)
            .append(" is invalid, ignore layout. preLayout:")
            .append(state?.isPreLayout)
            .append(",postLayoutInfo:")
            .append(postLayoutInfo)
            .append(", lastLayoutInfo:")
            .append(manager.layoutRecord.anchorLayoutInfo)
            .toString()
    }
}
