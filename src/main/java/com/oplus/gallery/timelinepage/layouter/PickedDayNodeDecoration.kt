/*
 * Holds per-node drawing state for a picked-day timeline node: title offset and alpha, background
 * alpha, and an id and setting for the node. It also places a "remain" area inside the node at the
 * bottom end corner, mirrored for RTL, from the relative position it stores.
 */
package com.oplus.gallery.timelinepage.layouter

import android.graphics.Rect
import com.oplus.gallery.business_lib.model.data.memories.userprofile.UserProfileSettings
import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration

class PickedDayNodeDecoration(nodeType: Int) : BaseNodeDecoration(nodeType) {
    var timeNodeId: String? = null
    var permanent: UserProfileSettings.Permanent? = null
    var titleOffsetY: Int = 0
    var titleAlpha: Float = 1.0f
    var backgroundAlpha: Float = 1.0f

    // remain 区域的相对位置，以及据此在节点内算出的 Rect
    private val remainRect: Rect = Rect()
    val remainPosition = RelativePosition()

    /**
     * Coordinates are relative to the node's top-left corner. The same Rect is reused and returned
     * on each call, so callers must copy it if they keep it. For example, in LTR with node width
     * 300, marginEnd 10 and width 50, right is 290 and left is 240. With node top 100, bottom 500,
     * timeNodeBottomMargin 20, marginBottom 8 and height 40, bottom is 372 and top is 332.
     */
    fun getCurrentRemainRect(nodeRect: Rect = this.nodeRect): Rect {
        val left: Int
        val right: Int
        // In RTL the end side is the left edge, so marginEnd is measured from x = 0.
        if (isRTL) {
            left = remainPosition.marginEnd
            right = remainPosition.marginEnd + remainPosition.width
        } else {
            right = nodeRect.width() - remainPosition.marginEnd
            left = right - remainPosition.width
        }
        val bottom = nodeRect.bottom - config.timeNodeBottomMargin - nodeRect.top - remainPosition.marginBottom
        val top = bottom - remainPosition.height
        remainRect.set(left, top, right, bottom)
        return remainRect
    }
}
