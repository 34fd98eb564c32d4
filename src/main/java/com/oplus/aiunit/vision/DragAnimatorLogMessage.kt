/*
 * Builds a drag-animation log line on invoke, converting maxLength to dp through ScreenUtils at
 * that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.display.ScreenUtils

class DragAnimatorLogMessage(private val scale: Float, private val maxLength: Float) : () -> String? {
    /**
     * The text "limit=200dp" is fixed and is never compared with maxLength here.
     */
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("[startDragAnimator], scale = ").append(scale)
        .append(", maxLength= ").append(ScreenUtils.getToDp(maxLength)).append("dp, limit=200dp")
        .toString()
}
