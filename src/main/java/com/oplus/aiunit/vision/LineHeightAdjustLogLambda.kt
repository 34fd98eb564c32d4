/*
 * Builds a measure-height log line from the two line counts and both text views. It reads the
 * views only when invoke runs, so the heights logged are those at that moment.
 */
package com.oplus.aiunit.vision

import android.widget.TextView

internal class LineHeightAdjustLogLambda(
    private val confirmLineCount: Int,
    private val exitLineCount: Int,
    private val higherView: TextView,
    private val lowerView: TextView
) : () -> String? {
    /**
     * Each view is appended through its toString and then its current height; a view that has not
     * been laid out yet reports a height of 0.
     */
    override fun invoke(): String? =
        newLogBuilder("measureHeight confirmLineCount:").append(confirmLineCount)
            .append(" exitLineCount:").append(exitLineCount)
            .append(" higherView:").append(higherView)
            .append("  lowerView:").append(lowerView)
            .append(" higherView.height:").append(higherView.height)
            .append(" lowerView.height:").append(lowerView.height).toString()
}
