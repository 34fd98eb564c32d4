/*
 * Computes windows over a list of items. The active range is windowSize items centred on the
 * visible range, and the cache range is centred on the active range and kept until it no longer
 * leaves enough margin. Both clamp the window between 0 and itemCount, and the Range overloads
 * wrap the IntRange versions.
 */
package com.oplus.gallery.business_lib.util

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.contains
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import kotlin.math.min

/**
 * 实时滑动区域/缓存区域计算工具类。
 */
@Suppress("NAME_SHADOWING", "RedundantSuppression")
object SlidingRangeHelper {
    private const val TAG = "SlidingRangeHelper"

    /**
     * Example with windowSize 30 and 100 items: visible 10..19 has midpoint (19 + 10 + 1) / 2 =
     * 15, so start is 15 - 15 = 0, giving 0 until 30. Visible 90..99 gives 80, clamped to 100 - 30
     * = 70, so 70..99. The upper clamp comes first, so with only 20 items the negative start is
     * lifted to 0 and the end stops at 20.
     */
    fun calculateActiveRangeOfVisibleRange(visibleRange: IntRange, windowSize: Int, itemCount: Int): IntRange {
        if (visibleRange.isInvalid() || itemCount == -1) {
            GLog.e(TAG, "activeRangeOfVisibleRange. invalid visibleRange($visibleRange)")
            return IntRange.EMPTY
        }
        // 以中点为基准，计算同等大小的活动区域
        val activeRangeStart = ((visibleRange.last + visibleRange.first + 1) / 2 - (windowSize / 2))
            .coerceAtMost(itemCount - windowSize)
            .coerceAtLeast(0)
        val activeRangeEnd = windowSize.coerceAtMost(itemCount) + activeRangeStart
        return activeRangeStart until activeRangeEnd
    }

    fun calculateCacheRangeOfActiveRange(activeRange: IntRange, oldCacheRange: IntRange, windowSize: Int, itemCount: Int): IntRange {
        if (activeRange.isInvalid()) {
            GLog.e(TAG, "cacheRangeOfActiveRange. invalid visibleRange($activeRange)")
            return IntRange.EMPTY
        }
        // Returns the old range unchanged while it still covers the active range with enough
        // margin.
        if (!needUpdateCacheRange(activeRange, oldCacheRange, windowSize, itemCount)) {
            return oldCacheRange
        }
        // 以中点为基准，计算同等大小的缓存区域
        val cacheRangeStart = ((activeRange.last + activeRange.first + 1) / 2 - (windowSize / 2))
            .coerceAtMost(itemCount - windowSize)
            .coerceAtLeast(0)
        // The end is inclusive and cut at the last item: active 40..69 with windowSize 60 and 200
        // items gives start 55 - 30 = 25 and range 25..84.
        val cacheRangeEnd = min(cacheRangeStart + windowSize - 1, itemCount - 1)
            .coerceAtMost(cacheRangeStart + windowSize - 1)
        return cacheRangeStart..cacheRangeEnd
    }

    /**
     * An IntRange.EMPTY result comes back as Range(1, 0), because EMPTY is 1..0.
     */
    fun calculateActiveRangeOfVisibleRange(visibleRange: Range, windowSize: Int, itemCount: Int): Range {
        return calculateActiveRangeOfVisibleRange(visibleRange.toIntRange(), windowSize, itemCount)
            .let { Range(it.first, it.last) }
    }

    fun calculateCacheRangeOfActiveRange(activeRange: Range, cacheRange: Range, windowSize: Int, itemCount: Int): Range {
        return calculateCacheRangeOfActiveRange(activeRange.toIntRange(), cacheRange.toIntRange(), windowSize, itemCount)
            .let { Range(it.first, it.last) }
    }

    /**
     * 需要重新进行缓存区域计算的情况：
     * 1. 当前不存在旧的缓存区域。
     * 2. 可见区域不在旧的缓存区域内。
     * 3. 缓存区域不完整（被截断）。
     * 4. 缓存区域大小不足以支撑可见区域未被准备好的部分（1/4）。
     */
    @VisibleForTesting
    fun needUpdateCacheRange(activeRange: IntRange, cacheRange: IntRange, windowSize: Int, itemCount: Int): Boolean {
        return if (cacheRange.isInvalid() || activeRange.isInvalid() || !cacheRange.contains(activeRange)) {
            true
        } else {
            // A cache that reaches index itemCount or beyond points past the last item.
            if (cacheRange.last >= itemCount) {
                // 旧的缓存区域不完整
                return true
            }
            // The needed margin is a quarter of the window space the active range leaves unused:
            // with windowSize 60 and a gap of 30 that is 7.5, so an end margin of 5 triggers an
            // update. A side counts only where the cache can still grow, so a cache starting at 0
            // or ending at itemCount - 1 never triggers on that side.
            val factor = 0.25F
            val needPrepareSize = (windowSize - activeRange.length()) * factor
            val preparingStart = cacheRange.first != 0 && activeRange.first - cacheRange.first < needPrepareSize
            val preparingEnd = cacheRange.last != itemCount - 1 && cacheRange.last - activeRange.last < needPrepareSize
            preparingStart || preparingEnd
        }
    }
}
