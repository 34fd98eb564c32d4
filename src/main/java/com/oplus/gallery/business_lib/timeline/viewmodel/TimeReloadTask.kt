/*
 * Reloads a window of timeline items from a BaseTimelineModel into the per-position cache held by
 * the shared TimelineReloadInfo. On running, the task first calls onReloadStart, which resets the
 * reload count and notifies the callback. Then, unless its owner is paused, it hands itself to
 * TimeReloadAction inside a trace. loadingReloadInfo reads the start and count from reloadInfo,
 * fetches items through loadMediaItems, and writes a new ItemInfo for each cached position whose
 * data version or position changed. Interrupt, cancel and finish are each forwarded to
 * reloadCallback, and TaskExtraInfo keeps a snapshot of the reload and range state for the extra
 * string.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.TimeReloadAction
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask

public abstract class TimeReloadTask(
    open val taskName: String,
    override val taskOwner: ILoadTaskOwner,
    override var priority: Int,
    override val entrance: String?,
    val type: String, val timelineInfo: TimelineInfo,
    val rangeInfo: RangeInfo, val model: BaseTimelineModel,
    val reloadInfo: TimelineReloadInfo,
) : AbsLoadTask<Unit>(taskName, taskOwner, priority, entrance) {

    /**
     * onReloadStart is called from onReloadStart, onReloadFinish from onFinished, and
     * onReloadCancelOrInterrupt from both interrupt and onCancelled.
     */
    public interface ReloadCallback {
        public fun onReloadStart(task: TimeReloadTask)
        public fun onReloadFinish(task: TimeReloadTask)
        public fun onReloadCancelOrInterrupt(task: TimeReloadTask)

        public fun onUpdateTimeNodes(task: TimeReloadTask, updatedNodes: List<TimeNode>, diffResult: DiffResult? = null)
    }

    /**
     * Uses the runtime subclass name, so a subclass Foo with type "day" gets the tag
     * "TIMELINE.Foo#day".
     */
    open val tag: String = "TIMELINE.${javaClass.simpleName}#$type"

    private val extraInfo = TaskExtraInfo()

    /**
     * Gives "type:<type>, " followed by the last TaskExtraInfo snapshot; until loadingReloadInfo
     * passes its checks, the snapshot shows the defaults -1, 0 and empty ranges.
     */
    override val extra: String get() =
        StringBuilder("type:").append(type).append(", ").append(extraInfo).toString()

    open val pageCount: Int get() = timelineInfo.swConfig.maxLoadCount

    var reloadCallback: ReloadCallback? = null

    abstract fun reloadTimeNodes(): Boolean
    abstract fun reloadTimeNodes(reloadVersion: Long): Boolean

    /**
     * The owner is paused, but a sliding window switch still has to be reloaded.
     */
    internal fun isNeedReloadBackground(): Boolean =
        taskOwner.isOnPause() && entrance == "switchSlidingWindow"

    /**
     * The callback is notified after the base class handles the interrupt.
     */
    override fun interrupt() {
        GLog.d(tag, 3, "interrupt.")
        super.interrupt()
        reloadCallback?.onReloadCancelOrInterrupt(this)
    }

    open fun onReloadStart() {
        GLog.d(tag, "onReloadStart.")
        // Every start resets the count to minLoadCount, so loadingReloadInfo reads that value
        // unless reloadInfo is changed in between.
        reloadInfo.reloadCount = timelineInfo.swConfig.minLoadCount
        reloadCallback?.onReloadStart(this)
    }

    open fun loadingReloadInfo(reloadVersion: Long) {
        val start = reloadInfo.reloadStartPosition
        val count = reloadInfo.reloadCount
        // The start must lie in [0, totalCount), so a totalCount of 0 rejects every start; the
        // count is not clamped to totalCount.
        if (start !in 0 until reloadInfo.totalCount) {
            GLog.e(
                tag,
                "loadingReloadInfo. startIndex out of range. start=$start,count=$count"
            )
            return
        }
        if (count <= 0) {
            GLog.e(
                tag,
                "loadingReloadInfo. invalid reloadCount. start=$start,count=$count"
            )
            return
        }
        // The snapshot is taken before loading, so extra describes this attempt even when no items
        // come back.
        extraInfo.update(reloadInfo, rangeInfo)
        val builder = StringBuilder()
        val (range, mediaItems) = loadMediaItems(
            start, count
        )
        if (mediaItems.isEmpty()) {
            GLog.e(tag, "loadingReloadInfo. mediaItems is empty.")
        } else {
            // The range is start until start + count, so itemCount equals the requested count;
            // mediaItems may be shorter, which the offset check below covers.
            val itemCount = range.last - range.first + 1
            val rangeStart = range.first
            for (position in rangeStart until rangeStart + itemCount) {
                // Positions outside the cache range are only logged; their cache entries are left
                // untouched.
                if (position !in rangeInfo.cacheRange) {
                    builder.append("[$position:outRange]")
                    continue
                }
                val offset = position - rangeStart
                if (offset >= mediaItems.size) {
                    builder.append("[$position:outBound]")
                    continue
                }
                // An existing entry has its setVersion stamped with reloadVersion even when it is
                // kept; when no entry exists, a fresh ItemInfo serves only for the comparison.
                val cacheData = reloadInfo.getCacheData(position) ?: ItemInfo()
                cacheData.setVersion = reloadVersion
                val newMediaItem = mediaItems[offset]
                val newMediaItemVer = newMediaItem.dataVersion
                // The entry is kept only when both its data version and its position match the new
                // item.
                if (cacheData.dataVersion == newMediaItemVer && cacheData.position == position) {
                    builder.append("[$position:same]")
                    continue
                }
                reloadInfo.setCacheData(
                    position,
                    ItemInfo(position, newMediaItem, newMediaItemVer, reloadVersion)
                )
            }
            GLog.d(tag, "loadingReloadInfo. $this, $builder")
        }
    }

    /**
     * Returns the requested range rather than a range fitted to the loaded items, e.g. start 10
     * with count 5 gives 10..14 even if only 3 items load.
     */
    open fun loadMediaItems(startPosition: Int, count: Int): Pair<IntRange, List<MediaItem>> {
        val startTime = System.currentTimeMillis()
        val realRange = startPosition until startPosition + count
        val items = model.getItems(startPosition, count)
        GLog.d(
            tag,
            "loadMediaItems. start:$startPosition, count:$count, loadedCount:${items.size}, " +
                "cost:${System.currentTimeMillis() - startTime}ms"
        )
        return realRange to items
    }

    override fun onCancelled() {
        super.onCancelled()
        reloadCallback?.onReloadCancelOrInterrupt(this)
    }

    override fun onFinished(result: Unit?) {
        super.onFinished(result)
        GLog.d(tag, "onReloadFinished.")
        reloadCallback?.onReloadFinish(this)
    }

    /**
     * onReloadStart always runs, so the start callback fires even when a paused owner skips the
     * actual reload; the Unit result is always null.
     */
    override fun onRunning(): Unit? {
        onReloadStart()
        GTrace.trace(tag + ".onReloading") {
            // The reload runs when the owner is active, or when it is paused but the entrance is
            // "switchSlidingWindow".
            if (!taskOwner.isOnPause() || isNeedReloadBackground()) {
                TimeReloadAction(this).invoke()
            }
        }
        return null
    }

    /**
     * Holds copies of reloadInfo and rangeInfo values, used only for the extra description.
     */
    inner class TaskExtraInfo {
        var reloadVersion: Long = -1
        var reloadCount: Int = 0
        var reloadStartPosition: Int = -1
        var totalCount: Int = 0
        var visibleRange: IntRange = IntRange.EMPTY
        var activeRange: IntRange = IntRange.EMPTY
        var cacheRange: IntRange = IntRange.EMPTY
        var visibleBlockRange: IntRange = IntRange.EMPTY
        var activeBlockRange: IntRange = IntRange.EMPTY

        override fun toString(): String =
            StringBuilder("reload: [ver=").append(reloadVersion)
                .append(", start=").append(reloadStartPosition).append(", count=").append(reloadCount)
                .append(", total=").append(totalCount).append("],range:[visR=").append(visibleRange)
                .append(", actR=").append(activeRange).append(", cacR=").append(cacheRange)
                .append(", visB=").append(visibleBlockRange).append(", actB=").append(activeBlockRange).append("])")
                .toString()

        fun update(reloadInfo: TimelineReloadInfo, rangeInfo: RangeInfo) {
            reloadVersion = reloadInfo.reloadVersion
            reloadCount = reloadInfo.reloadCount
            reloadStartPosition = reloadInfo.reloadStartPosition
            totalCount = reloadInfo.totalCount
            activeRange = rangeInfo.activeRange
            cacheRange = rangeInfo.cacheRange
            visibleRange = rangeInfo.visibleRange
            activeBlockRange = rangeInfo.activeBlockRange
            visibleBlockRange = rangeInfo.visibleBlockRange
        }
    }
}
