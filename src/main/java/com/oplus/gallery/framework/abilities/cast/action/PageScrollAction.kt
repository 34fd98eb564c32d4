/*
 * Describes a page scroll as a position plus a fractional offset, packaged as an ICastAction
 * through its Builder.
 */
package com.oplus.gallery.framework.abilities.cast.action

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastAction

class PageScrollAction private constructor(builder: Builder) : ICastAction {
    val position = builder.position
    val positionOffset = builder.positionOffset

    private val requestIdValue = builder.requestId

    override fun getRequestId() = requestIdValue
    override fun toString(): String {
        return "PageScrollAction(${super.toString()}, requestId=$requestId, position=$position, " +
            "positionOffset=$positionOffset)"
    }

    @VisibleForTesting
    class Builder {
        var positionOffset: Float = 0.0F
        var position: Int = -1
        var requestId: Long = 0L

        fun build(): ICastAction {
            // 偏移量须小于1
            if (positionOffset >= 1.0f) {
                GLog.e("PageScrollAction", "[build] positionOffset=$positionOffset")
                positionOffset = 0.9999999f
            }
            return PageScrollAction(this)
        }
    }
}
