/*
 * Keeps a window of media items around a focus index for a slideshow and loads them from a
 * BaseModel in the background. Setting focusItem recomputes a visible range. Near the edges of the
 * active range it widens that range, reports it through onShouldCachedRange and, if the preload
 * margin is not loaded, queues a new content range. updateContentRange posts ReloadInfo diffs into
 * a channel that one collector job drains through reloadFlow, fetching only the missing items and
 * splicing them into items. initPagingManager must run first, since model is lateinit and the
 * default launchInReload never runs its block.
 */
package com.oplus.gallery.slidingshow_page.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.core.math.MathUtils
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.math.max
import kotlin.math.min

class SlidingShowPagingManager {
    companion object {
        private const val TAG: String = "PagingManager"
        /**
         * Width of the loaded items window centred on focusItem.
         */
        private const val CONTENT_RANGE_CACHE_SIZE: Int = 256

        /**
         * Extra items beyond each side of the active range that must already be loaded or
         * requested, else a new content range is queued.
         */
        private const val MIN_ITEMS_TO_PRELOAD = 32
        private const val INDICATOR_ITEM_COUNT = 20
        private const val ACTIVE_RANGE_EXTRA_SIZE = 40
    }

    /**
     * Describes how to move from oldRange to newRange: which indexes to fetch before and after,
     * and which part of the old items (validRange) to keep. The four branches cover every ordering
     * of the ends, so all three lateinit ranges are always set.
     */
    @VisibleForTesting
    data class ReloadInfo(
        val oldRange: Range,
        val newRange: Range,
        var insertToFirst: List<MediaItem> = emptyList(),
        var insertToLast: List<MediaItem> = emptyList(),
    ) {
        lateinit var rangeForInsertToFirst: Range
            private set
        lateinit var rangeForInsertToLast: Range
            private set
        lateinit var validRange: Range
            private set

        init {
            val oldStart = oldRange.start
            val oldEnd = oldRange.end

            val newStart = newRange.start
            val newEnd = newRange.end

            when {
                // oldRange.....
                //       newRange.......

                newStart > oldStart && newEnd > oldEnd -> {
                    rangeForInsertToFirst = Range()
                    rangeForInsertToLast = Range(max(oldEnd + 1, newStart), newEnd)
                    validRange = Range(newStart, oldEnd)
                }
                // oldRange.......
                // newRange.....

                newStart < oldStart && newEnd < oldEnd -> {
                    rangeForInsertToFirst = Range(newStart, min(oldStart - 1, newEnd))
                    rangeForInsertToLast = Range()
                    validRange = Range(oldStart, newEnd)
                }

                // oldRange...
                // newRange........

                newStart <= oldStart && newEnd >= oldEnd -> {
                    rangeForInsertToFirst = Range(newStart, oldStart - 1)
                    rangeForInsertToLast = Range(oldEnd + 1, newEnd)
                    validRange = Range(oldStart, oldEnd)
                }
                // oldRange.............
                // newRange...

                // oldRange..............
                //        newRange...
                newStart >= oldStart && newEnd <= oldEnd -> {
                    rangeForInsertToFirst = Range()
                    rangeForInsertToLast = Range()
                    validRange = Range(newStart, newEnd)
                }
            }
        }
    }

    /**
     * Stays -1 until the collector sees a model count; each change re-centres the content window
     * on focusItem and queues a reload.
     */
    internal var totalCount: Int = -1
        set(value) {
            field = value
            updateContentRange(computeVisibleRange(focusItem, CONTENT_RANGE_CACHE_SIZE))
            GLog.d(TAG, "totalCount: $value")
        }
    /**
     * Set from model.reload() on every result; -1 when reload throws.
     */
    internal var currentVersion: Long = -1L
    var indicatorVisibleSize: Int = 0
        set(value) {
            if (field == value) return
            field = value
            // Example: 10 indicator items give an active size of 30, while 25 give 65.
            activeVisibleSize = if (value <= INDICATOR_ITEM_COUNT) value * 3 else value + ACTIVE_RANGE_EXTRA_SIZE
        }
    private var activeVisibleSize: Int = 0
    /**
     * Negative or repeated values are ignored.
     */
    var focusItem: Int = 0
        set(value) {
            if (value < 0 || field == value) {
                return
            }
            field = value

            val curVisibleRange = computeVisibleRange(value, indicatorVisibleSize)

            if (!visibleRange.isSameRange(curVisibleRange)) {
                visibleRange = curVisibleRange

                // Example: indicator 10, active 30, total 1000: focus 50 gives visible 45..54 and
                // active 35..64. Focus 56 gives visible 51..60, whose end 60 reaches 64 - 10, so
                // the active range moves to 41..70.
                if (visibleRange.start <= activeRange.start + indicatorVisibleSize ||
                    visibleRange.end >= activeRange.end - indicatorVisibleSize
                ) {
                    val curActiveRange = computeVisibleRange(focusItem, activeVisibleSize)
                    if (!activeRange.isSameRange(curActiveRange)) {
                        activeRange = curActiveRange

                        onShouldCachedRange.invoke(curActiveRange)

                        // Compares against the range already requested, not the loaded
                        // contentRange, so a pending reload that covers the margin is not queued
                        // twice.
                        if (!reloadingContentRange.contains(
                                Range(
                                    (curActiveRange.start - MIN_ITEMS_TO_PRELOAD).coerceAtLeast(0),
                                    (curActiveRange.end + MIN_ITEMS_TO_PRELOAD).coerceAtMost(totalCount - 1)
                                )
                            )
                        ) {
                            updateContentRange(computeVisibleRange(focusItem, CONTENT_RANGE_CACHE_SIZE))
                        }

                        GLog.d(TAG, "activeRange: $curActiveRange")
                    }
                }
                GLog.d(TAG, "visibleRange: $curVisibleRange")
            }
        }

    /**
     * Source of reload, count and getItems; set only by initPagingManager.
     */
    private lateinit var model: BaseModel<MediaItem>
    internal var reloadJob: Job? = null
    private var visibleRange: Range = Range()
    // active scroll range
    private var activeRange: Range = Range()
    internal var contentRange: Range = Range()
        set(value) {
            if (!field.isSameRange(value)) {
                field = value
                onContentRangeChanged(value)
                GLog.d(TAG, "contentRange: $value")
            }
        }
    private var reloadingContentRange: Range = Range()
    internal var items: MutableList<MediaItem> = mutableListOf()

    internal var onCountChanged: (Int) -> Unit = {}
    private var onContentRangeChanged: (Range) -> Unit = {}
    private var onShouldCachedRange: (Range) -> Unit = {}
    /**
     * Until initPagingManager replaces it, returns a fresh Job without running the block, so
     * earlier updates are dropped.
     */
    private var launchInReload: (suspend () -> Unit) -> Job = { Job() }
    /**
     * Cleared by release to stop reloadFlow before its next reload.
     */
    private var running: Boolean = true

    private fun computeVisibleRange(focusItem: Int, visibleSize: Int): Range = getRangeByFocusAndSize(focusItem, visibleSize, 0, totalCount - 1)

    private fun Range.isSameRange(other: Range): Boolean = start == other.start && end == other.end

    /**
     * Centres visibleSize items on focusIndex within min..max. Example with 0..99 and size 10:
     * focus 5 gives 0..9, focus 98 gives start 93 and end 99, then the start is pulled back to 90
     * so the window keeps its full size.
     */
    @VisibleForTesting
    fun getRangeByFocusAndSize(focusIndex: Int, visibleSize: Int, min: Int, max: Int): Range {
        val start = MathUtils.clamp(focusIndex - visibleSize / 2, min, max)
        var end =
            MathUtils.clamp(
                start + visibleSize - 1,
                min,
                max
            )
        val adjustedStart =
            if (end == max) MathUtils.clamp(
                end - visibleSize + 1,
                min,
                max
            ) else start
        return Range(adjustedStart, end)
    }

    fun getMediaItem(index: Int): MediaItem? {
        // index is absolute, so it is shifted by the window start; indexes outside the loaded
        // window, including negative offsets, yield null.
        val pos = index - contentRange.start
        return items.getOrNull(pos)
    }

    fun initPagingManager(
        model: BaseModel<MediaItem>,
        onCountChanged: (Int) -> Unit,
        onContentRangeChanged: (Range) -> Unit,
        onShouldCachedRange: (Range) -> Unit,
        launchInReload: (suspend () -> Unit) -> Job,

        ) {
        this.model = model
        this.launchInReload = launchInReload
        this.onCountChanged = onCountChanged
        this.onContentRangeChanged = onContentRangeChanged
        this.onShouldCachedRange = onShouldCachedRange
        // Queues an initial reload; once model.count differs from -1, the collector sets
        // totalCount, whose setter queues the real window around focusItem.
        updateContentRange(Range())
        GLog.d(TAG, "[initPagingManager] model: $model")
    }

    /**
     * Unlimited capacity, so send never suspends and every request stays queued in order.
     */
    private val reloadChannel = Channel<ReloadInfo>(capacity = Channel.UNLIMITED)

    private fun updateContentRange(newRange: Range) {
        launchInReload {
            // Each request is diffed against the previously requested range, so the chain only
            // holds if the collector applies every request in order.
            reloadChannel.send(ReloadInfo(reloadingContentRange, newRange))

            // Reuses a running collector; a new one starts only when none is active.
            reloadJob = reloadJob ?: launchInReload { com.oplus.gallery.slidingshow_page.viewmodel.ReloadCollectorCoroutine(this@SlidingShowPagingManager).collect() }.also { job ->
                // Drop the finished collector so the next update starts a new one
                job.invokeOnCompletion {
                    if (reloadJob === job) {
                        reloadJob = null
                    }
                }
            }
            reloadingContentRange = newRange
            GLog.d(TAG, "[updateContentRange] reloadingContentRange: $reloadingContentRange")
        }
    }

    @VisibleForTesting
    data class ReloadResult(
        val version: Long,
        val count: Int,
        val reloadInfo: ReloadInfo? = null,
    )

    /**
     * Drains the channel with tryReceive and ends once it is empty or released, which completes
     * the collector job. Reload and count failures become -1; getItems is not guarded.
     */
    internal val reloadFlow: Flow<ReloadResult> = flow {
        var reloadInfo = reloadChannel.tryReceive().getOrNull()
        while (reloadInfo != null && running) {
            val version = try {
                model.reload()
            } catch (e: Throwable) {
                -1L
            }

            val count = try {
                model.count
            } catch (e: Throwable) {
                -1
            }

            // With no target window only the version and count are reported.
            if (reloadInfo.newRange.isInvalid()) {
                emit(ReloadResult(version, count))
            } else {
                if (!reloadInfo.rangeForInsertToFirst.isInvalid()) {
                    reloadInfo.insertToFirst = model.getItems(
                        reloadInfo.rangeForInsertToFirst.start,
                        reloadInfo.rangeForInsertToFirst.length()
                    )
                }
                if (!reloadInfo.rangeForInsertToLast.isInvalid()) {
                    reloadInfo.insertToLast = model.getItems(
                        reloadInfo.rangeForInsertToLast.start,
                        reloadInfo.rangeForInsertToLast.length()
                    )
                }

                // copy() calls the constructor again, so init recomputes the three lateinit ranges
                // while the fetched lists are carried over.
                emit(
                    ReloadResult(
                        version = version,
                        count = count,
                        reloadInfo = reloadInfo.copy()
                    )
                )
            }

            GLog.d(TAG, "[reloadFlow] reloadInfo: $reloadInfo")

            reloadInfo = reloadChannel.tryReceive().getOrNull()
        }
    }

    private inner class ReloadCollectorCoroutine : (suspend () -> Unit) {
        override suspend fun invoke() {
            reloadFlow.collect { (version, count, reloadInfo) ->
                currentVersion = version
                // A count change drops this window; the totalCount setter has already queued a new
                // reload around focusItem.
                if (totalCount != count) {
                    totalCount = count
                    onCountChanged(count)
                    return@collect
                }

                reloadInfo?.let { info ->
                    if (info.validRange.isInvalid()) {
                        return@collect
                    }
                    // Nothing was loaded before, so the list is rebuilt from the fetched items
                    // alone.
                    if (info.oldRange.isInvalid()) {
                        items.clear()
                        items.addAll(info.insertToFirst)
                        items.addAll(info.insertToLast)
                        contentRange = info.newRange
                        return@collect
                    }
                    // Example: contentRange 0..255, valid 10..255 keeps items 10..255 of the old
                    // list, then appends 256..265. This assumes contentRange still equals
                    // oldRange.
                    val from = info.validRange.start - contentRange.start
                    items = items.subList(
                        from,
                        from + info.validRange.length()
                    ).toMutableList()
                    items.addAll(0, info.insertToFirst)
                    items.addAll(info.insertToLast)
                    contentRange = info.newRange
                }
            }
        }
    }

    /**
     * Stops reloadFlow before its next reload and cancels the collector; queued requests stay
     * unprocessed.
     */
    fun release() {
        running = false
        reloadJob?.cancel()
        GLog.d(TAG, "release")
    }
}
