/*
 * Works out, for one pipeline pass, which item indices should be loaded next from a paged source.
 * process first fills the request's windowRange, then its activeRange and cacheRange, centring
 * each on indexOfKey with centeredRange when it is empty. While the window still sits well inside
 * the previous pass's ranges, those ranges are reused instead. It then checks the snapshot's
 * dataRange against the window, active and cache ranges in that order, and writes the first
 * missing slice to context.loadingRange using gapRange and its backwardRange and forwardRange
 * helpers. Once close sets the shared closed flag, later process calls do nothing.
 */
package com.oplus.gallery.foundation.gallerypaging.stage

import com.oplus.gallery.foundation.gallerypaging.PLog
import com.oplus.gallery.foundation.gallerypaging.containsAll
import com.oplus.gallery.foundation.gallerypaging.loader.PipelineContext
import com.oplus.gallery.foundation.gallerypaging.protocol.IStage

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

public class PagingStage<KEY : Any, DATA : Any> : IStage<KEY, DATA> {

    /**
     * Shared close flag, read at the start of each process call and set by close.
     */
    internal val closed: AtomicBoolean = AtomicBoolean(false)

    companion object {

        private const val TAG: String = "Paging.PagingStage"

        // Minimum gap, in indices, between the window's left edge and the previous active range's
        // first index before the old ranges are reused; the right-side constant plays the same
        // role on the other edge.
        private const val ACTIVE_RANGE_LEFT_REVERSE: Int = 50

        private const val ACTIVE_RANGE_RIGHT_REVERSE: Int = 50
    }

    /**
     * Each of the three steps runs only if its inputs are present. A step that cannot run logs an
     * error, and the later steps see whatever range it left, so an invalid indexOfKey on a fresh
     * request leaves loadingRange unset.
     */
    override fun process(context: PipelineContext<KEY, DATA>) {

        // A closed stage returns before touching the request, so context.loadingRange keeps
        // whatever value it had.
        if (closed.get()) {
            PLog.e(TAG) {
                "[process] failed to process , cause paging is closed"
            }
            return
        }

        PLog.i(TAG) {
            "[process] process begin : $context"
        }

        // INFO: windowRange
        //  首先，根据 indexOfKey 来确定 windowRange, 对 windowRange 简单居中, 不做过多处理
        if (context.loadRequest.windowRange.isEmpty()) {
            // windowRange is only computed when the request arrives without one; a window that is
            // already set is kept as is.
            val indexOfKey = context.loadRequest.indexOfKey
            if (indexOfKey == -1) {
                PLog.e(TAG) {
                    "[process] failed to update windowRange , cause indexOfKey is invalid : $indexOfKey"
                }
            } else {
                val totalCount = context.loadRequest.environment.pagingSource.totalCount
                val windowSize = context.loadRequest.environment.pagingConfig.windowSize
                // For example, windowSize 20 around indexOfKey 10 with 100 items gives 1..20.
                context.loadRequest.windowRange = centeredRange(indexOfKey, windowSize, totalCount)
                PLog.i(TAG) {
                    "[process] update windowRange : ${context.loadRequest.windowRange} , indexOfKey = $indexOfKey" +
                            " , windowSize = $windowSize , totalCount = $totalCount"
                }
            }
        }

        // INFO: activeRange/cacheRange
        //  根据 windowRange/activeRange/cacheRange 来重新设置 activeRange/cacheRange
        //  - 如果 activeRange/cacheRange 为空, 直接设置。
        //  - 如果没到达提前加载阈值, 不更新 activeRange/cacheRange。
        //  - 如果已经到达提前加载阈值, 那么根据 indexOfKey 居中设置 activeRange/cacheRange。
        if (context.loadRequest.activeRange.isEmpty() || context.loadRequest.cacheRange.isEmpty()) {
            val windowRange = context.loadRequest.windowRange
            if (windowRange.isEmpty()) {
                PLog.e(TAG) {
                    "[process] failed to update activeRange/cacheRange , cause windowRange is empty"
                }
            } else {
                // The previous pass's ranges decide whether the window has drifted far enough to
                // need new active and cache ranges.
                val preLastPipelineContext = context.lastPipelineContext
                val preCacheRange: IntRange? = preLastPipelineContext?.loadRequest?.cacheRange
                val preActiveRange: IntRange? = preLastPipelineContext?.loadRequest?.activeRange
                val totalCount = context.loadRequest.environment.pagingSource.totalCount
                // Reuse needs the window to sit at least 50 indices inside both edges of the
                // previous active range, and an edge already at index 0 or at totalCount - 1 does
                // not count as reached. For example, previous active 100..299, window 200..219 and
                // totalCount 1000 leave gaps of 100 and 80, so skipUpdate is true.
                val skipUpdate: Boolean = if (preActiveRange == null) {
                    false
                } else {
                    // INFO: 检查 windowRange 左侧和 activeRange 的差距
                    //  如果左侧一直到 activeRange 最小值都没有加载过，那么我们就需要继续加载
                    val startReached =
                        ((windowRange.first - preActiveRange.first) < ACTIVE_RANGE_LEFT_REVERSE) &&
                                (preActiveRange.isEmpty() || preActiveRange.first > 0)
                    // INFO: 检查 windowRange 右侧和 activeRange 的差距
                    //  如果右侧一直到 activeRange 最大值都没有加载过，那么我们就需要继续加载
                    val endReached = (preActiveRange.last - windowRange.last < ACTIVE_RANGE_RIGHT_REVERSE) &&
                            (preActiveRange.isEmpty() || preActiveRange.last < totalCount - 1)
                    (startReached || endReached).not()
                }
                val preMoreData = preActiveRange != null && preActiveRange.last < totalCount
                val preEnableLoadNextSegment = preCacheRange != null && preCacheRange.last < totalCount
                // All three must hold for reuse. With no previous context, skipUpdate is false and
                // both ranges are recentred.
                if (preMoreData && preEnableLoadNextSegment && skipUpdate) {
                    // INFO: 跳过 activeRange/cacheRange 更新
                    //  reuse previous activeRange/cacheRange.
                    if (preActiveRange != null) {
                        context.loadRequest.activeRange = preActiveRange
                    }
                    if (preCacheRange != null) {
                        context.loadRequest.cacheRange = preCacheRange
                    }
                    PLog.i(TAG) {
                        "[process] skip update activeRange/cacheRange , windowRange = $windowRange" +
                                " , activeRange = $preActiveRange , cacheRange = $preCacheRange , totalCount = $totalCount"
                    }
                } else {
                    val indexOfKey = context.loadRequest.indexOfKey
                    if (indexOfKey == -1) {
                        PLog.e(TAG) {
                            "[process] failed to update activeRange/cacheRange , cause indexOfKey is invalid : $indexOfKey"
                        }
                    } else {
                        // Both ranges are centred on the same indexOfKey, with activeSize and then
                        // cacheSize from pagingConfig; the activeSize variable is reused to hold
                        // the cache size.
                        var activeSize = context.loadRequest.environment.pagingConfig.activeSize
                        context.loadRequest.activeRange = centeredRange(indexOfKey, activeSize, totalCount)
                        activeSize = context.loadRequest.environment.pagingConfig.cacheSize
                        context.loadRequest.cacheRange = centeredRange(indexOfKey, activeSize, totalCount)
                        PLog.i(TAG) {
                            "[process] update activeRange/cacheRange : activeRange = ${context.loadRequest.activeRange}" +
                                    " , cacheRange = ${context.loadRequest.cacheRange} , indexOfKey = $indexOfKey"
                        }
                    }
                }
            }
        }

        // INFO: real loading range
        //  根据 windowRange/activeRange/cacheRange 来设置 loadingRange
        //  此时根据实际的已加载数据范围 dataRange 来找未加载数据范围 loadingRange
        val windowRange = context.loadRequest.windowRange
        // Loading needs all three ranges; if any one is empty, this logs an error and leaves
        // context.loadingRange untouched.
        if (windowRange.isEmpty()) {
            PLog.e(TAG) {
                "[process] failed to update loadingRange , cause windowRange is empty"
            }
        } else if (context.loadRequest.activeRange.isEmpty()) {
            PLog.e(TAG) {
                "[process] failed to update loadingRange , cause activeRange is empty"
            }
        } else if (context.loadRequest.cacheRange.isEmpty()) {
            PLog.e(TAG) {
                "[process] failed to update loadingRange , cause cacheRange is empty"
            }
        } else {
            val activeRange = context.loadRequest.activeRange
            val cacheRange = context.loadRequest.cacheRange
            // A missing snapshot counts as no loaded data, which selects the first-load branch.
            val dataRange = context.loadRequest.snapshot?.dataRange ?: IntRange.EMPTY
            val maxLoadCount = context.loadRequest.environment.pagingConfig.maxLoadCount
            // First load spends maxLoadCount around the window's centre, up to half on each side,
            // but never past the cache range. For example, window 10..29, maxLoadCount 21 and
            // cache 15..99 give centre 19. The left side is cut to 4, so it starts at 15, and the
            // right side takes 10 plus 1 for the odd count, giving 15..30.
            val loadingRange = if (dataRange.isEmpty()) {
                // INFO: firstLoad
                //  first load is very import, we have to load data as much as nearby the center of windowRange
                val indexCenter = (windowRange.last + windowRange.first) / 2
                val maxLoadLeft = maxLoadCount / 2
                val maxLoadRight = maxLoadCount / 2
                val diffLeft = indexCenter - cacheRange.first
                val diffRight = cacheRange.last - indexCenter
                val newMaxLoadLeft = min(maxLoadLeft, diffLeft)
                val newMaxLoadRight = min(maxLoadRight, diffRight)
                val leftRange = max(cacheRange.first, indexCenter - newMaxLoadLeft)
                // The extra index for an odd maxLoadCount is added only on the right, and only
                // when the two sides were cut unequally.
                val rightRange = if ((maxLoadCount % 2 != 0) &&
                    (newMaxLoadLeft != newMaxLoadRight)
                ) {
                    min(cacheRange.last, indexCenter + newMaxLoadRight + 1)
                } else {
                    min(cacheRange.last, indexCenter + newMaxLoadRight)
                }
                leftRange..rightRange
            } else if (dataRange.containsAll(windowRange).not()) {
                // INFO: windowRange 还需要加载
                gapRange(dataRange, windowRange, cacheRange, maxLoadCount)
            } else if (dataRange.containsAll(activeRange).not()) {
                // INFO: activeRange 还需要加载
                gapRange(dataRange, activeRange, cacheRange, maxLoadCount)
            } else if (dataRange.containsAll(cacheRange).not()) {
                // INFO: cacheRange 还需要加载
                gapRange(dataRange, cacheRange, cacheRange, maxLoadCount)
            } else {
                // Reached only when dataRange already holds the window, active and cache ranges,
                // so nothing is loaded. Before this, the window's gap is sought first, then the
                // active range's, then the cache range's, each clipped to cacheRange by gapRange.
                IntRange.EMPTY
            }
            // An empty loadingRange here means dataRange already covers every range.
            context.loadingRange = loadingRange
            PLog.i(TAG) {
                "[process] update loadingRange : ${context.loadingRange} , dataRange = $dataRange" +
                        " , windowRange = $windowRange , activeRange = $activeRange , cacheRange = $cacheRange"
            }
        }

        PLog.i(TAG) {
            "[process] process finished : $context"
        }
    }

    /**
     * Marks the stage closed so later process calls return early; a second close only logs an
     * error.
     */
    internal fun close() {
        if (closed.get()) {
            PLog.e(TAG) {
                "[close] already close ! should not close it again ."
            }
            return
        }
        PLog.i(TAG) {
            "[close] close stage"
        }
        closed.set(true)
    }

    /**
     * Returns up to rangeSize indices inside 0 until totalCount around indexOfKey, or an empty
     * range for a non-positive size or count, or for an index outside the items. The raw span runs
     * from indexOfKey - rangeSize/2 + 1 to indexOfKey + rangeSize/2, so an odd size starts one
     * short, and a clipped span is topped up on the far side.
     */
    fun centeredRange(indexOfKey: Int, rangeSize: Int, totalCount: Int): IntRange {
        if (rangeSize <= 0 || totalCount <= 0) {
            return IntRange.EMPTY
        }
        if (indexOfKey < 0 || indexOfKey >= totalCount) {
            return IntRange.EMPTY
        }
        val halfSize = rangeSize / 2
        // Example: index 10, size 5 and total 100 give half 2 and a span of 9..12 (4 items), which
        // is then extended right to 9..13.
        val start = (indexOfKey - halfSize + 1).coerceAtLeast(0)
        val end = (indexOfKey + halfSize).coerceAtMost(totalCount - 1)
        val extras = end - start + 1
        val startRange: Int
        val endRange: Int
        // Near the end, index 99, size 5 and total 100 give a span of 98..99. The end is already
        // the last index, so the start moves left by 3, giving 95..99.
        if (extras < rangeSize) {
            // When totalCount is below rangeSize, the whole range 0..totalCount - 1 is returned.
            if (end < totalCount - 1) {
                // too short: extend to the right
                val max = totalCount - 1
                startRange = start
                endRange = min(max, end + rangeSize - extras)
            } else {
                // too short and the end is reached: extend to the left
                startRange = max(0, start - (rangeSize - extras))
                endRange = end
            }
        } else {
            startRange = start
            endRange = end
        }
        return if (startRange > endRange) {
            IntRange.EMPTY
        } else {
            startRange..endRange
        }
    }

    /**
     * 获取距离目标区间更近的缺口区间。
     * @param dataRange 已缓存的数据区间
     * @param targetRange 窗口目标区间
     * @param totalRange 限定结果的边界区间
     * @param rangeSize 切片最大容量
     * @return 缺口区间
     */
    fun gapRange(dataRange: IntRange, targetRange: IntRange, totalRange: IntRange, rangeSize: Int): IntRange =
        if (dataRange.first > targetRange.first && dataRange.last < targetRange.last) {
            // When dataRange sits strictly inside targetRange, the side with the larger missing
            // stretch is filled first. Data 40..60 in target 20..70 leaves 20 on the left and 10
            // on the right, so backwardRange is chosen; ties go forward.
            val diffStartRange = abs(dataRange.first - targetRange.first)
            val diffLastRange = abs(dataRange.last - targetRange.last)
            if (diffStartRange > diffLastRange) {
                backwardRange(dataRange, totalRange, rangeSize)
            } else {
                forwardRange(dataRange, totalRange, rangeSize)
            }
        } else if (dataRange.first > targetRange.first) {
            // The target starts before the data, but the data reaches the target's end, so the gap
            // is on the left.
            backwardRange(dataRange, totalRange, rangeSize)
        } else if (dataRange.last < targetRange.last) {
            // The data starts at or before the target but ends early, so the gap is on the right.
            forwardRange(dataRange, totalRange, rangeSize)
        } else {
            // The data already spans the target; backwardRange is still asked for a slice to its
            // left.
            backwardRange(dataRange, totalRange, rangeSize)
        }

    /**
     * 往左侧寻找缺口range。
     */
    fun backwardRange(dataRange: IntRange, totalRange: IntRange, rangeSize: Int): IntRange {
        // Takes up to rangeSize indices ending just before dataRange.first, then clamps both ends
        // into totalRange. For example, data 40..60, size 20 and bounds 0..99 give 20..39.
        val startRange = (dataRange.first - rangeSize).coerceAtLeast(totalRange.first).coerceAtMost(totalRange.last)
        val endRange = (dataRange.first - 1).coerceAtLeast(totalRange.first).coerceAtMost(totalRange.last)
        return if (startRange > endRange) {
            IntRange.EMPTY
        } else {
            startRange..endRange
        }
    }

    /**
     * 往右侧寻找缺口range。
     */
    fun forwardRange(dataRange: IntRange, totalRange: IntRange, rangeSize: Int): IntRange {
        // Mirrors backwardRange on the right, starting just after dataRange.last: data 40..60,
        // size 20 and bounds 0..99 give 61..80.
        val startRange = (dataRange.last + 1).coerceAtLeast(totalRange.first).coerceAtMost(totalRange.last)
        val endRange = (dataRange.last + rangeSize).coerceAtLeast(totalRange.first).coerceAtMost(totalRange.last)
        return if (startRange > endRange) {
            IntRange.EMPTY
        } else {
            startRange..endRange
        }
    }
}
