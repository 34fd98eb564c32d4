/*
 * Holds a grid's per-column horizontal gaps and its item width; HorizontalGapsBuilder computes
 * both from span count, parent width, gap width and edge width. The gap array has two entries per
 * column, left then right, so every column's left+right sum is the same and each adjacent
 * right/left pair adds up to the gap width. replaceGaps swaps in an array computed elsewhere.
 */
package com.oplus.gallery.standard_lib.baselist.bean

import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.properties.Delegates

/**
 * 网格布局的布局信息
 *
 */
class GridLayoutDetail : LayoutDetail() {

    /**
     * item距离父布局左边、右边和左右item上的间隙
     */
    var itemHorizontalGaps: FloatArray? = null
        private set

    fun replaceGaps(gaps: FloatArray?) {
        itemHorizontalGaps = gaps
    }

    /**
     * Reading an unset notNull property throws IllegalStateException: spanCount is always read,
     * and parentWidth and gapWidth whenever spanCount is at least 1; edgeWidth defaults to 0.
     */
    class HorizontalGapsBuilder {
        var spanCount: Int by Delegates.notNull()
        var parentWidth: Int by Delegates.notNull()
        var gapWidth: Int by Delegates.notNull()
        var edgeWidth = 0

        fun build() = GridLayoutDetail().also { gridDetail ->
            val gaps = if (spanCount < 1) {
                GLog.e(TAG, "initItemHorizontalGaps spanCount=$spanCount MIN_SPAN_COUNT=1")
                // A span below 1 gives no gap array, and itemWidth below falls to 0.
                null
            } else {
                FloatArray(spanCount * 2).also { result ->
                    result[0] = edgeWidth.toFloat()
                    if (spanCount > 1) {
                        val availableWidth =
                            edgeWidth * 2 + gapWidth * (spanCount - 1)
                        // Each column gives up this equal share of the total gaps. With edge 8,
                        // gap 4 and span 3: share 8, gaps [8,0,4,4,0,8]. Each column sums to 8,
                        // and each neighbouring right+left pair sums to 4.
                        val itemWidth = availableWidth.toFloat() / spanCount
                        var preMargin = itemWidth - edgeWidth
                        result[1] = preMargin
                        // 头、尾不是填充间距而是左边距或右边距
                        for (i in 1 until spanCount) {
                            // Column i's left gap is what remains of the gap width after the
                            // previous column's right margin; its right margin then brings the
                            // column back up to the equal share.
                            result[i * 2] = gapWidth - preMargin
                            preMargin = itemWidth - result[i * 2]
                            result[i * 2 + 1] = preMargin
                        }
                        // In exact arithmetic the loop already leaves edgeWidth here, since all
                        // shares sum to both edges plus the inner gaps; this pins the value
                        // exactly.
                        result[result.size - 1] = edgeWidth.toFloat()
                    } else {
                        // With one column the array is [edge, edge].
                        result[result.size - 1] = edgeWidth.toFloat()
                    }
                }
            }
            gridDetail.run {
                spanCount = this@HorizontalGapsBuilder.spanCount
                itemHorizontalGaps = gaps
                // Integer division of the width left after both edges and the inner gaps, e.g.
                // parent 1000, edge 8, gap 4, span 3: (1000 - 16 - 8) / 3 = 325, with the
                // remainder dropped.
                itemWidth = if (gridDetail.spanCount <= 0) {
                    0
                } else {
                    (parentWidth - 2 * edgeWidth - (gridDetail.spanCount - 1) * gapWidth) / gridDetail.spanCount
                }
            }
        }

        companion object {
            private const val TAG = "HorizontalGapsBuilder"
        }

    }
}
