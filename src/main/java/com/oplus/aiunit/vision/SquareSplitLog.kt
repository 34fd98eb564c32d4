/*
 * Builds the splitBestRectToSquares log line with the best rect, its height and width, and the
 * number of square rects it was split into.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

class SquareSplitLog(
    private val bestRect: Rect,
    private val rects: ArrayList<Rect>
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogTextBuilderUtils.newLogBuilder("splitBestRectToSquares bestRect:")
            .append(bestRect)
            .append(",h:")
            .append(bestRect.height()).append(",w:")
            .append(bestRect.width())
            .append(", count:")
        return ListSizeLogUtils.appendListSize(rects, builder)
    }
}
