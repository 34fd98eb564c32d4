/*
 * Reloads a paged model and, when diffing is requested, compares the active window's item infos
 * from before the reload with those from after it. onReloading reloads the model and records the
 * old and new totals. It moves the visible, active and cache windows forward when new items arrive
 * while the view sits at the old end, saves the old item infos, clamps the reload page and passes
 * loading to the subclass through loadingReloadInfo. onReloadFinished reads the same lastRange to
 * gather the new item infos, runs a SectionDiffer over both lists and hands the result to the
 * ReloadCallback. The two methods share oldTotalCount, lastRange and oldItemInfoList, so
 * onReloading must run before onReloadFinished for a diff to be built.
 */
package com.oplus.gallery.business_lib.viewmodel.base

import androidx.recyclerview.widget.DiffUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range

/**
 * When reloadCallback is null, start and finish events are dropped and no diff is calculated at
 * all, because the whole of onReloadFinished runs inside its let block.
 */
abstract class BaseReloadTask<Data, ViewData>(
    taskName: String,
    taskOwner: ILoadTaskOwner,
    priority: Int,
    entrance: String?,
    model: BaseModel<Data>,
    reloadInfo: BaseReloadInfo<Data, ViewData>,
    needDiff: Boolean,
    val reloadCallback: ReloadCallback<Data, ViewData>?,
    spanCount: Int,
) : AbstractReloadTask<Data, ViewData>(taskName, taskOwner, priority, entrance, model, reloadInfo, needDiff, spanCount) {

    companion object {
        private const val TAG = "BaseReloadTask"
    }

    /**
     * onReloadFinish receives a null differ whenever no diff could be calculated.
     */
    interface ReloadCallback<Data, ViewData> {
        /**
         * 数据重载完成回调
         */
        fun onReloadFinish(
            task: AbstractReloadTask<Data, ViewData>,
            info: BaseReloadInfo<Data, ViewData>?,
            differ: SectionDiffer<Data>? = null
        )

        /**
         * 数据开始重载，回调
         */
        fun onReloadStart(task: AbstractReloadTask<Data, ViewData>)

        /**
         * 数据更新回调
         * @param position 数据更新索引
         */
        fun onDataLoaded(task: AbstractReloadTask<Data, ViewData>, position: Int, data: Data?)
    }

    /**
     * The total from before the latest reload; a value of 0 lets onReloadFinished diff against an
     * empty old list.
     */
    private var oldTotalCount: Int = 0
    /**
     * Copy of the active range taken at snapshot time, so the old and new lists cover the same
     * positions.
     */
    private val lastRange = Range()
    /**
     * Filled in onReloading, and cleared after a diff or when lastRange is invalid.
     */
    internal val oldItemInfoList = mutableListOf<ItemInfo<Data>>()

    open val tag: String
        get() = TAG

    abstract fun buildItemInfoIfNeed(item: ItemInfo<Data>, position: Int, data: Data, reloadVersion: Long)

    /**
     * Receives the clamped start position and the id returned by model.reload(); its return value
     * is the result of onReloading.
     */
    abstract fun loadingReloadInfo(position: Int, reloadId: Long): BaseReloadInfo<Data, ViewData>?

    abstract val pageCount: Int

    override fun onReloading(): BaseReloadInfo<Data, ViewData>? {
        return GTrace.trace(tag + ".onReloading") {
            // 重载数据
            val reloadId = model.reload()

            // 更新总数
            oldTotalCount = reloadInfo.totalCount
            reloadInfo.totalCount = model.count

            // 拓展范围, 更新可见窗口、活动窗口、缓存窗口，便于加载到最新位置数据
            val expendSize = MathUtil.clamp(reloadInfo.totalCount - oldTotalCount, 0, reloadInfo.visibleExpendSize)
            // The windows move only when the visible window ends on the old last index, meaning
            // the user is viewing the tail.
            if (expendSize != 0 && reloadInfo.visibleRange.end == oldTotalCount - 1) {
                with(reloadInfo.visibleRange) {
                    end += expendSize
                    // Keeps the window no wider than visibleExpendSize and its start at 0 or
                    // above; continuing the example, end 99 becomes 104 and start is raised to at
                    // least 95.
                    start = start.coerceAtLeast(end - reloadInfo.visibleExpendSize + 1)
                    start = start.coerceAtLeast(0)
                }
                with(reloadInfo.activeRange) {
                    end += expendSize
                    // The same rule applies here with activeSize.
                    start = start.coerceAtLeast(end - reloadInfo.activeSize + 1)
                    start = start.coerceAtLeast(0)
                }
                with(reloadInfo.cacheRange) {
                    end += expendSize
                    // The same rule applies here with cacheSize.
                    start = start.coerceAtLeast(end - reloadInfo.cacheSize + 1)
                    start = start.coerceAtLeast(0)
                }
            }

            // Check whether model reload, whether the callback is diff.
            if (!reloadInfo.checkUpdateRequirement(reloadId, needDiff)) {
                GLog.d(tag, "onReloading. should not reload, skip. $model")
                return@trace reloadInfo
            }

            val startPosition = reloadInfo.reloadStartPosition
            val reloadRange = Range(startPosition, startPosition + reloadInfo.reloadCount - 1)

            // Save oldItem before reload
            if (needDiff && reloadInfo.activeRange.contains(reloadRange)) {
                oldItemInfoList.clear()
                val activeRange: Range = reloadInfo.activeRange
                if (activeRange.isInvalid()) {
                    GLog.d(tag, "saveOldCacheData. Invalid activeRange.")
                } else {
                    lastRange.updateRange(activeRange)
                    // Capped at the old last index so that no position past the old data is read.
                    val end = lastRange.end.coerceAtMost(oldTotalCount - 1)
                    for (index in lastRange.start..end) {
                        var itemInfo: ItemInfo<Data>? = reloadInfo.getCacheItemInfo(index)
                        // A missing cache entry falls back to onCreateEmptyItemInfo; with the
                        // default null, the index is skipped, so the list can be shorter than the
                        // range.
                        if (itemInfo == null) {
                            itemInfo = onCreateEmptyItemInfo(index)
                        }
                        if (itemInfo != null) {
                            oldItemInfoList.add(itemInfo)
                        }
                    }
                    GLog.d(tag, "saveOldCacheData, range=${lastRange.start..end}" + ", size: " + oldItemInfoList.size + ", " + activeRange)
                }
            }

            // 更新数据
            GLog.i(
                tag,
                "onReloading, total=" + reloadInfo.totalCount +
                    ",reloadInfo=" + reloadInfo +
                    ",needDiff=" + needDiff +
                    ",reloadRange=" + reloadRange + " " + model
            )

            // This is the start position, not a count.
            val reloadNum = reloadInfo.reloadStartPosition
            // Example: start 90, reloadCount 50, pageCount 30 and total 100 give 30, and then 90 +
            // 30 >= 100 cuts it to 10.
            reloadInfo.reloadCount = MathUtil.clamp(reloadInfo.reloadCount, 0, pageCount)
            if (reloadInfo.reloadCount + reloadNum >= reloadInfo.totalCount) {
                reloadInfo.reloadCount = reloadInfo.totalCount - reloadNum
            }
            loadingReloadInfo(reloadNum, reloadId)
        }
    }

    override fun onReloadStart() {
        GTrace.trace(tag + ".onReloadStart") {
            reloadCallback?.onReloadStart(this)
        }
    }

    override fun onReloadFinished(info: BaseReloadInfo<Data, ViewData>?) {
        GTrace.trace(tag + ".onReloadFinished") {
            reloadCallback?.let { reloadCallback ->

                var differ: SectionDiffer<Data>? = null
                // A start position of -1 marks an invalid reload, so the differ stays null.
                if (reloadInfo.reloadStartPosition == -1) {
                    GLog.w(TAG) { "calculateDiff. invalid reloadStartPosition, skip. $reloadInfo" }
                } else if (oldItemInfoList.isNotEmpty() || oldTotalCount == 0) {
                    val newItemInfoList = mutableListOf<ItemInfo<Data>>()
                    if (lastRange.isInvalid()) {
                        GLog.d(tag, "calculateDiff lastRange isInvalid = $lastRange")
                        // The stale snapshot is dropped so the next reload starts empty, and the
                        // differ stays null.
                        oldItemInfoList.clear()
                    } else {
                        // Capped at the new last index, mirroring the snapshot's cap at the old
                        // last index.
                        val end = lastRange.end.coerceAtMost(reloadInfo.totalCount - 1)
                        for (index in lastRange.start..end) {
                            var itemInfo: ItemInfo<Data>? = reloadInfo.getCacheItemInfo(index)
                            if (itemInfo == null) {
                                itemInfo = onCreateEmptyItemInfo(index)
                            }
                            if (itemInfo != null) {
                                newItemInfoList.add(itemInfo)
                            }
                        }
                        GLog.d(tag) {
                            "calculateDiff, range=${lastRange.start..end}, size: ${newItemInfoList.size}, $reloadInfo"
                        }
                        if (GProperty.RELOAD_DIFF_DEBUG) {
                            GLog.d(TAG, "[calculateDiff] RELOAD_DIFF_DEBUG ----------------- log start")
                            for (item in oldItemInfoList) {
                                GLog.d(TAG, "calculateDiff, RELOAD_DIFF_DEBUG oldItemInfo=$item")
                            }
                            for (item in newItemInfoList) {
                                GLog.d(TAG, "calculateDiff, RELOAD_DIFF_DEBUG newItemInfo=$item")
                            }
                            GLog.d(TAG, "[calculateDiff] RELOAD_DIFF_DEBUG ----------------- log end")
                        }
                        // The differ receives lastRange.start as the offset of both lists within
                        // the full data, along with both totals.
                        differ = SectionDiffer<Data>(spanCount, reloadInfo.reloadVersion)
                        differ.calculateDiff(
                            lastRange.start,
                            reloadInfo.visibleRange.toIntRange(),
                            reloadInfo.totalCount,
                            oldTotalCount,
                            onCreateDiffCallback(oldItemInfoList, newItemInfoList)
                        )
                        // Clearing the snapshot keeps the next reload from diffing against these
                        // items.
                        oldItemInfoList.clear()
                    }
                }
                reloadCallback.onReloadFinish(this, info, differ)
            }
        }
    }

    /**
     * Subclasses can override this to compare items by other rules.
     */
    open fun onCreateDiffCallback(oldList: List<ItemInfo<Data>>, newList: List<ItemInfo<Data>>): DiffUtil.Callback {
        return DiffCallback(oldList, newList)
    }

    /**
     * The default returns null, so positions with no cache entry drop out of both the old and new
     * lists.
     */
    open fun onCreateEmptyItemInfo(position: Int): ItemInfo<Data>? {
        return null
    }

    /**
     * Compares ItemInfo lists by their item field.
     */
    open class DiffCallback<Data>(
        val oldList: List<ItemInfo<Data>>,
        val newList: List<ItemInfo<Data>>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            if (GProperty.RELOAD_DEBUG) {
                GLog.d("DiffCallback") { "[getOldListSize] oldListSize=${oldList.size}" }
            }
            return oldList.size
        }

        override fun getNewListSize(): Int {
            if (GProperty.RELOAD_DEBUG) {
                GLog.d("DiffCallback") { "[getNewListSize] newListSize=${newList.size}" }
            }
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is decided by equals on the wrapped item.
            return oldList[oldItemPosition].item == newList[newItemPosition].item
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Always true, so matched items never raise change events; DiffUtil reports only
            // inserts, removals and moves.
            return true
        }
    }
}
