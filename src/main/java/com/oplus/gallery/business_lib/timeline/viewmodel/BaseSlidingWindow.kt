/*
 * Manages one time type's data window for the timeline. It turns cached media items at the
 * positions of the active range into TimeViewData held in a reusable array, and keeps one
 * thumbnail task per data item in a task manager. Callers move the window by setting ranges.
 * updateCacheRange picks the data cache span around the active range and asks the sliding listener
 * to reload it, and onContentChanged then builds view data for the part of the reloaded range
 * being worked on. Thumbnail tasks decode on the worker session and report back through the
 * main-thread handler, and failed ones are retried after a delay.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import com.oplus.aiunit.vision.SlidingWindowTask
import com.oplus.gallery.basebiz.task.IThumbTask
import com.oplus.gallery.basebiz.task.TaskMapManager
import com.oplus.gallery.business_lib.loader.BitmapLoader
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.timeline.data.BlockData
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.draw.SlotDrawable
import com.oplus.gallery.business_lib.viewmodel.loader.ThumbTaskMapManager
import com.oplus.gallery.foundation.cache.diskcache.IBlockCallback
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.taskscheduling.IOnCancelListener
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 时间轴滑动窗口基类：持有一个时间类型（[SWConfig.type]）的数据窗口。
 *
 * 重载任务把 [model] 的数据按位置写入 [reloadInfo]（ItemInfo 缓存），窗口在活动范围内按位置把它们
 * 做成 [TimeViewData]，存入 [timelineInfo] 的可复用数组，并为每个数据建一个缩略图任务
 * [TimeThumbnailTask]，交给 [thumbTaskManager] 由分发器按可见/活动范围的顺序解码。
 * 前台时处理整个活动范围，后台时只处理可见范围并释放其它数据。
 */
abstract class BaseSlidingWindow(
    val swConfig: SWConfig,
    var model: BaseModel<MediaItem>,
    positiveOrder: Boolean = false
) {
    /**
     * The type is part of the tag, so each window's log lines carry its type.
     */
    open val tag: String = "TIMELINE.BaseSlidingWindow#${swConfig.type}"

    /** 缩略图占位背景色 */
    open val slotBgColor: Int = 0

    val type: String get() = swConfig.type

    /**
     * Bound to the main looper: loaded-thumbnail callbacks and the delayed error retry are posted
     * here, and destroy removes all of them.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the visible, active and cache ranges that most methods read; only updateCacheRange
     * writes cacheRange in this class.
     */
    val rangeInfo = RangeInfo()

    /** 可复用数组按活动范围大小分配，block 数组按 block 缓存大小分配 */
    val timelineInfo = TimelineInfo(
        swConfig = swConfig,
        activeBlockArray = if (swConfig.supportBlock) {
            // Always at least one slot, even when the configured size is zero or negative; for
            // example, blockCacheSize 0 gives an array of 1.
            Array(swConfig.blockCacheSize.coerceAtLeast(1)) {
                // 窗口自己管理 block 位图时（IBlockCallback），block 回收时把位图交还给它
                BlockData(swConfig).apply { setBlockCallBack(this@BaseSlidingWindow as? IBlockCallback) }
            }
        } else {
            // Without block support no BlockData is created at all.
            emptyArray()
        },
        activeViewArray = arrayOfNulls(swConfig.activeCacheSize.coerceAtLeast(1))
    )

    /** 缩略图任务管理，子类可通过 [onCreateTaskManager] 换成自己的排序 */
    val thumbTaskManager: TaskMapManager<TimeThumbnailTask> by lazy { onCreateTaskManager() }

    /**
     * Called after rebuilt data overlaps the visible range and after a visible thumbnail finishes
     * loading.
     */
    var requestInvalidateAction: ((BaseSlidingWindow) -> Unit)? = null
    /**
     * Told when the cache range moves, and asked by onContentChanged through enlargeContent
     * whether to work over the active range.
     */
    var slidingListener: SlidingDataListener? = null
    var fakeBitmapFinder: FakeBitmapFinder? = null
    var selectionModel: ISelectionModel<Path>? = null
    /**
     * Must be set before any thumbnail task submits; otherwise submitBitmapTask throws
     * IllegalArgumentException from requireNotNull.
     */
    var session: WorkerSession? = null

    /** 模型的分组数量信息（图片数、视频数...），由 [updateSpecifiedCount] 刷新 */
    var specifiedCount: Bundle = Bundle()

    /**
     * Written from decode threads in onLoadComplete and read on the main thread, hence volatile.
     * This class only ever raises it, never clears it.
     */
    @Volatile
    var hasErrorTask: Boolean = false

    /** 重启解码失败的缩略图任务 */
    val restartErrorThumbRunnable: Runnable = SlidingWindowTask(this, 0)

    /** 数据总数，-1 表示尚未加载 */
    @get:JvmName("totalSizeValue")
    @Volatile
    var totalSize: Int = -1
        /**
         * Written only by setReloadInfo and onSizeChanged in this class.
         */
        private set

    /**
     * The JvmName renames the generated getter, which would otherwise be isForeground() and clash
     * with the function of the same signature below. totalSize does the same to avoid clashing
     * with getTotalSize().
     */
    @get:JvmName("isForegroundValue")
    @Volatile
    var isForeground: Boolean = false
        private set

    /**
     * Written only by start, stop and destroy, and read through isStart.
     */
    @Volatile
    private var isStarted: Boolean = false

    /**
     * The constructor value is stored directly in the field and does not call onOrderChanged.
     */
    var positiveOrder: Boolean = positiveOrder
        set(value) {
            // Assigning the current value again does nothing; only a real change reaches
            // onOrderChanged.
            if (field != value) {
                field = value
                onOrderChanged(value)
            }
        }

    /** 重载数据缓存，按类型在窗口重建之间保留（见 TimelineViewModel.getReloadInfo） */
    val reloadInfo: TimelineReloadInfo get() = currentReloadInfo
    /**
     * An empty cache until setReloadInfo hands over the type's cache.
     */
    private var currentReloadInfo: TimelineReloadInfo = EmptyTimelineReloadInfo()
    private var reloadCallback: TimeReloadTask.ReloadCallback? = null

    /**
     * The count is taken over only while this window has none. For example, totalSize -1 with
     * info.totalCount 250 gives 250, while an already known total is kept.
     */
    fun setReloadInfo(info: TimelineReloadInfo) {
        currentReloadInfo = info
        // 已加载的数据总数随缓存一起接过来
        if (info.totalCount >= 0 && totalSize < 0) totalSize = info.totalCount
    }

    fun setReloadCallback(callback: TimeReloadTask.ReloadCallback?) {
        reloadCallback = callback
    }

    fun getTotalSize(): Int = totalSize

    fun isForeground(): Boolean = isForeground

    fun isStart(): Boolean = isStarted

    /**
     * Runs once, on the first access to thumbTaskManager through the lazy delegate.
     */
    open fun onCreateTaskManager(): TaskMapManager<TimeThumbnailTask> = ThumbTaskMapManager(swConfig.type)

    // ------------------------------------------------------------------ lifecycle

    fun start() {
        isStarted = true
        GLog.d(tag, "start. $rangeInfo")
    }

    fun stop() {
        // The flag is cleared before onStop runs, so the hook sees a stopped window.
        isStarted = false
        onStop()
    }

    fun foreground() {
        // Repeated calls while already in the foreground skip onForeground.
        if (isForeground) return
        isForeground = true
        onForeground()
    }

    /**
     * @param inBackground true 时窗口真正退到后台，释放可见范围以外的数据；
     * false 时（如内容被放大显示）保留数据
     */
    fun background(inBackground: Boolean = true) {
        // Unlike foreground there is no early return, so every call reaches onBackground.
        isForeground = false
        onBackground(inBackground)
    }

    fun destroy() {
        isForeground = false
        isStarted = false
        // Drops the pending error retry and any queued loaded-thumbnail posts before the subclass
        // teardown.
        handler.removeCallbacksAndMessages(null)
        onDestroy()
    }

    /** 回到前台：补齐活动范围的数据与缩略图，并重启失败任务 */
    open fun onForeground() {
        GLog.d(tag, "onForeground. $rangeInfo")
        // Rebuilds the whole active range, which refills data freed while the window was in the
        // background.
        if (!rangeInfo.activeRange.isEmpty()) {
            buildViewDataIfNeed(rangeInfo.activeRange)
        }
        // Posts a retry only if a failure has been recorded.
        restartErrorThumbTask()
    }

    open fun onBackground(inBackground: Boolean) {
        GLog.d(tag, "onBackground. inBackground=$inBackground, $rangeInfo")
        // No failed-task retry runs while in the background.
        handler.removeCallbacks(restartErrorThumbRunnable)
        if (inBackground) {
            // isForeground is already false at this point, so the freeing goes to the background
            // dispatcher instead of the calling thread.
            runInThreadWhenBackground { freeInvisibleViewData() }
        }
    }

    open fun onStop() {
        GLog.d(tag, "onStop. $rangeInfo")
    }

    /** 回收所有缩略图并清空任务 */
    open fun onDestroy() {
        GLog.d(tag, "onDestroy. $rangeInfo")
        // Both ranges are set empty first, then every task in the reusable array is recycled. The
        // array slots themselves stay filled.
        thumbTaskManager.updateRange(IntRange.EMPTY, IntRange.EMPTY)
        for (data in timelineInfo.activeViewArray) {
            data?.timeThumbnail?.recycle()
        }
    }

    /** 排序方向变化：旧位置上的数据都已失效 */
    open fun onOrderChanged(positiveOrder: Boolean) {
        GLog.d(tag, "onOrderChanged. positiveOrder=$positiveOrder")
        for (index in timelineInfo.activeViewArray.indices) {
            releaseViewData(index)
        }
    }

    /** 清除窗口的数据缓存：可复用数组里的数据（回收缩略图）和重载缓存 */
    fun clearCacheData() {
        for (index in timelineInfo.activeViewArray.indices) {
            releaseViewData(index)
        }
        reloadInfo.clearCacheData()
    }

    // ------------------------------------------------------------------ ranges

    abstract fun setVisibleRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange)

    /** 新布局的可见范围预告，默认同 [setVisibleRange] */
    open fun setPreVisibleRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
        setVisibleRange(itemRange, blockRange, nodeRange)
    }

    /**
     * 由活动范围算出数据缓存范围：以活动范围为中心、[SWConfig.dataCacheSize] 大小，限制在 [0, totalSize)。
     * 缓存范围变化时通知 [slidingListener]，由其重载这段数据。
     */
    fun updateCacheRange(activeRange: IntRange) {
        // Does nothing before the total is known (-1), when it is 0, or with no active range.
        if (activeRange.isEmpty() || totalSize <= 0) return
        // The span never shrinks below the active range's size.
        val cacheSize = swConfig.dataCacheSize.coerceAtLeast(activeRange.count())
        val center = (activeRange.first + activeRange.last) / 2
        // For example, with total 120 and dataCacheSize 100: active 40..59 has center 49, and
        // first = min(-1, 20) = -1, raised to 0, giving 0..99. Active 100..119 has center 109, and
        // first = min(59, 20) = 20, giving 20..119.
        val first = (center - cacheSize / 2).coerceAtMost(totalSize - cacheSize).coerceAtLeast(0)
        // When cacheSize exceeds the total, first is 0 and last stops at totalSize - 1. For
        // example, total 30 with cache 100 gives 0..29.
        val last = (first + cacheSize - 1).coerceAtMost(totalSize - 1)
        val newCacheRange = first..last
        // The listener is told only on a real change, so scrolling within the same span triggers
        // no reload.
        if (newCacheRange != rangeInfo.cacheRange) {
            GLog.d(tag, "updateCacheRange. active:$activeRange, old:${rangeInfo.cacheRange}, new:$newCacheRange")
            rangeInfo.cacheRange = newCacheRange
            slidingListener?.onCacheRangeChanged(this)
        }
    }

    fun isItemActive(index: Int): Boolean = index in rangeInfo.activeRange

    fun isItemVisible(index: Int): Boolean = index in rangeInfo.visibleRange

    /** 对活动范围内、可见范围外的每个位置执行 [action] */
    fun foreachInvisibleInActiveRange(visibleRange: IntRange, activeRange: IntRange, action: (Int) -> Unit) {
        for (index in activeRange) {
            if (index !in visibleRange) action(index)
        }
    }

    /** 前台时直接执行，后台时放到单独线程执行，避免阻塞当前窗口 */
    fun runInThreadWhenBackground(block: () -> Unit) {
        // In the background, block is launched on AppScope with SINGLE_UN_BUSY and this returns at
        // once. The block then runs alongside main-thread callers.
        if (isForeground) {
            block()
        } else {
            AppScope.launch(Dispatchers.SINGLE_UN_BUSY) { block() }
        }
    }

    /** 数据总数变化：超出新总数的数据释放掉 */
    fun onSizeChanged(size: Int) {
        GLog.d(tag, "onSizeChanged. $totalSize -> $size")
        totalSize = size
        // Only data at positions at or beyond the new size are released. For example, shrinking to
        // 50 frees held positions 50 and above, and nothing is rebuilt here.
        for (data in timelineInfo.activeViewArray) {
            if (data != null && data.position >= size) releaseViewData(data.position)
        }
    }

    /** 重载任务更新了 [range] 内的数据：重建其中活动（后台时可见）范围的数据并刷新 */
    fun onContentChanged(range: IntRange) {
        // Content shown enlarged also counts: when the listener's enlargeContent returns true, the
        // active range is used even in the background.
        val workRange = if (isForeground || slidingListener?.enlargeContent(this) == true) {
            rangeInfo.activeRange
        } else {
            rangeInfo.visibleRange
        }
        // The changed range is clipped to the work range. For example, changed 0..99 with active
        // 40..79 builds 40..79; disjoint ranges give first > last and return.
        val first = maxOf(range.first, workRange.first)
        val last = minOf(range.last, workRange.last)
        if (first > last) return
        val count = buildViewDataIfNeed(first..last)
        // Invalidates only when something was rebuilt and the clipped span overlaps the visible
        // range.
        if (count > 0 && first <= rangeInfo.visibleRange.last && last >= rangeInfo.visibleRange.first) {
            requestInvalidateAction?.invoke(this)
        }
    }

    // ------------------------------------------------------------------ view data

    fun getViewData(index: Int): TimeViewData? = timelineInfo.getActiveData(index)

    fun getViewData(id: String): TimeViewData? = timelineInfo.getActiveData(id)

    /**
     * Reads only the reload cache, so a position that is not loaded yields null.
     */
    fun getMediaItem(index: Int): MediaItem? = reloadInfo.getCacheData(index)?.item

    open fun getItemPathByIndex(index: Int): String? = getMediaItem(index)?.path?.toString()

    /**
     * The active array is asked first and the reload cache is the fallback; -1 means neither holds
     * the path.
     */
    fun getItemIndexByPath(path: String): Int {
        getViewData(path)?.let { return it.position }
        return reloadInfo.getCacheDataPosition(path) ?: -1
    }

    /** 由媒体数据生成显示数据，[identity] 为其位置 */
    open fun onCreateViewData(item: MediaItem, identity: Int): TimeViewData {
        // The id is the item path and the position is the identity. A null mime type becomes an
        // empty string.
        return TimeViewData(
            item.path.toString(),
            identity,
            model.modelType,
            item.mimeType ?: "",
            item.dataVersion,
            item.mediaType,
            supportedAbilities = ExtraMap().also { updateProperties(it, item) }
        )
    }

    /** 子类把绘制需要的属性（旋转、时长、选中...）放入 [map] */
    open fun updateProperties(map: ExtraMap, item: MediaItem?) {
    }

    /**
     * 为 [position] 建立（或更新）显示数据并准备缩略图。
     * @return 数据是否被新建或替换
     */
    open fun buildViewDataIfNeed(position: Int): Boolean {
        // Rejects negative positions and, once the total is known, positions at or past it. With
        // totalSize 10, position 10 fails because 10 is in 0..10, while position 9 passes. With
        // totalSize -1 nothing is rejected here.
        if (position < 0 || (totalSize in 0..position)) return false
        // No cached item means there is nothing to build yet.
        val item = getMediaItem(position) ?: return false
        val oldData = getViewData(position)
        val newData = onCreateViewData(item, position)
        // Same path and version means either nothing changed or only properties did.
        if (oldData != null && oldData.id == newData.id && oldData.version == newData.version) {
            // Unchanged data keeps the old object, but prepareThumbnail still runs so a reset or
            // idle task is queued again.
            if (oldData.equals(newData)) {
                prepareThumbnail(position, item)
                return false
            }
            // 只有属性变了：沿用已加载的缩略图
            newData.timeThumbnail = oldData.timeThumbnail
            newData.blockData = oldData.blockData
        } else if (oldData != null && oldData.id == newData.id) {
            // 同一文件的新版本：旧图可能仍作为 fakeBitmap 显示，只取消不回收
            oldData.timeThumbnail?.cancelLoad()
        } else {
            // A different item now holds this position, so the old thumbnail is recycled.
            oldData?.timeThumbnail?.recycle()
        }
        // Stored before prepareThumbnail, which looks the data up again by position.
        timelineInfo.setActiveData(position, newData)
        prepareThumbnail(position, item)
        return true
    }

    /** @return 新建或替换的数据个数 */
    fun buildViewDataIfNeed(range: IntRange): Int {
        var count = 0
        for (position in range) {
            if (buildViewDataIfNeed(position)) count++
        }
        return count
    }

    /** 释放 [oldRange] 中不在 [newRange] 内的数据，再构建 [newRange] 的数据 */
    fun freeBuildViewData(newRange: IntRange, oldRange: IntRange) {
        var freeCount = 0
        for (index in oldRange) {
            if (index !in newRange && releaseViewData(index)) freeCount++
        }
        val buildCount = buildViewDataIfNeed(newRange)
        GLog.d(tag, "freeBuildViewData. fg:$isForeground, free:$freeCount, build:$buildCount, old:$oldRange, new:$newRange")
    }

    /** 释放活动范围内不可见的数据（后台时省内存） */
    fun freeInvisibleViewData() {
        var count = 0
        foreachInvisibleInActiveRange(rangeInfo.visibleRange, rangeInfo.activeRange) { index ->
            if (releaseViewData(index)) count++
        }
        GLog.d(tag, "freeInvisibleViewData. $rangeInfo, freeCount:$count")
    }

    /**
     * Removes the task from the manager before recycling it, then clears the slot. Returns false
     * when nothing is stored at index.
     */
    private fun releaseViewData(index: Int): Boolean {
        val data = timelineInfo.getActiveData(index) ?: return false
        thumbTaskManager.removeTask(index, data.timeThumbnail)
        data.timeThumbnail?.recycle()
        timelineInfo.clearActiveData(index)
        return true
    }

    // ------------------------------------------------------------------ thumbnails

    /**
     * 为 [index] 的数据准备缩略图：已在加载、已加载或仍在排队的任务沿用，否则建新任务入队。
     */
    open fun prepareThumbnail(index: Int, item: MediaItem) {
        // Needs view data at index, so buildViewDataIfNeed must have stored it first.
        val viewData = getViewData(index) ?: return
        val task = viewData.timeThumbnail
        // A task is kept only while it is not recycled and still matches the item's path and
        // version.
        if (task != null && !task.isRecycled && task.isSameItem(item)) {
            // Running, loaded or failed tasks are left as they are; failed ones are not requeued
            // here.
            if (task.isRequestInProgress || task.isLoaded() || task.isError) return
            // An idle task is requeued under the current index, which may differ from the one it
            // was built with.
            if (task.isIdle()) {
                task.index = index
                thumbTaskManager.addTask(index, task)
                return
            }
        }
        // Any other existing task is removed and recycled before a new one replaces it. This
        // covers recycled tasks, tasks for another item, and tasks marked by resetLoadedState,
        // which are done but no longer count as loaded.
        task?.let {
            thumbTaskManager.removeTask(index, it)
            it.recycle()
        }
        val newTask = buildThumbnailTask(index, item)
        viewData.timeThumbnail = newTask
        thumbTaskManager.addTask(index, newTask)
    }

    open fun buildThumbnailTask(index: Int, item: MediaItem): TimeThumbnailTask {
        // The thumb size comes from the window config, so all tasks of one window share one crop
        // ratio.
        return TimeThumbnailTask(index, item, swConfig.slotW, swConfig.slotH)
    }

    /** 稍后把活动范围内解码失败的任务重新入队（见 [SlidingWindowTask]） */
    fun restartErrorThumbTask() {
        // Removing first keeps at most one retry pending, and each call restarts the delay.
        handler.removeCallbacks(restartErrorThumbRunnable)
        if (hasErrorTask) handler.postDelayed(restartErrorThumbRunnable, RESTART_ERROR_DELAY)
    }

    /** 缩略图加载完成（主线程）：过期任务回收，位置上换了数据的重新加载，可见时刷新 */
    protected open fun onThumbnailLoaded(task: TimeThumbnailTask) {
        // A task whose position left the active range is recycled.
        if (!isItemActive(task.index)) {
            task.recycle()
            return
        }
        // If another item now sits at this position, the task is only marked reset; the next
        // prepareThumbnail there replaces it.
        if (getMediaItem(task.index)?.let { task.isSameItem(it) } != true) {
            task.resetLoadedState()
            return
        }
        if (isItemVisible(task.index)) requestInvalidateAction?.invoke(this)
    }

    /**
     * 按时间类型格式化挑选时间轴的标题，例如年 "2024"、月 "2024年5月"/"May 2024"、日 "2024年5月3日"/"May 3, 2024"
     */
    fun parsePickedTimeTitle(timeInMs: Long, nodeType: TimeNodeType): String {
        return when (nodeType) {
            TimeNodeType.YEAR, TimeNodeType.PICKED_YEAR ->
                SimpleDateFormat("yyyy", Locale.getDefault()).format(timeInMs)
            // Year formatting uses SimpleDateFormat with the default locale, while month and day
            // formatting use DateUtils with the app context.
            TimeNodeType.MONTH -> DateUtils.formatDateTime(
                ContextGetter.context, timeInMs,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY
            )
            else -> DateUtils.formatDateTime(
                ContextGetter.context, timeInMs, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        }
    }

    /** 刷新 [specifiedCount]，@return 是否有变化 */
    open fun updateSpecifiedCount(): Boolean {
        val newCount = model.specifiedCount
        // Compares key sets, then each value, so the same keys with one changed count still count
        // as a change.
        val changed = newCount.keySet() != specifiedCount.keySet() ||
            newCount.keySet().any { newCount.get(it) != specifiedCount.get(it) }
        if (changed) specifiedCount = newCount
        return changed
    }

    abstract fun dump(writer: PrintWriter)

    override fun toString(): String = "${javaClass.simpleName}#${swConfig.type}(fg:$isForeground, total:$totalSize, $rangeInfo)"

    /** 从其它窗口找一张可暂用的图（同一位置或同一路径、同一裁剪比例） */
    interface FakeBitmapFinder {
        fun findBitmapByIndex(types: List<String>, index: Int, cropRatio: CropRatio): Bitmap?
        fun findBitmapByPath(types: List<String>, path: String, cropRatio: CropRatio): Bitmap?
    }

    /** 能向其它窗口提供已加载图的窗口 */
    interface FakeBitmapProvider {
        fun getBitmapByPath(path: String, cropRatio: CropRatio): Bitmap?
        fun getBitmapByIndex(position: Int, cropRatio: CropRatio): Bitmap?
    }

    /**
     * 一个位置的缩略图任务：由 TimeNodeThumbDispatcher 通过 [startLoad] 在 [session] 上解码，
     * 结果经 [onLoadComplete] 回到窗口。
     */
    open inner class TimeThumbnailTask(
        @Volatile var index: Int,
        val item: MediaItem,
        val thumbWidth: Int,
        val thumbHeight: Int
    ) : BitmapLoader(), IThumbTask, ICancelable {

        /**
         * The ratio is thumbWidth / thumbHeight, for example 400 / 300, mapped through CropRatio.
         * A zero or negative side falls back to RATIO_1_1.
         */
        val cropRatio: CropRatio = if (thumbWidth > 0 && thumbHeight > 0) {
            CropRatio.getCropRatio(thumbWidth.toFloat() / thumbHeight)
        } else {
            CropRatio.RATIO_1_1
        }

        /** 解码完成前暂用的图（其它窗口的同一内容） */
        @Volatile
        var fakeBitmap: Bitmap? = null

        /**
         * Set by the submit callback on a worker thread and read from the main thread.
         */
        @Volatile
        var isError: Boolean = false
            private set

        /**
         * Marks a finished, not cancelled, decode, whether or not it produced a bitmap.
         */
        @Volatile
        private var isLoadDone = false

        /**
         * Set only by resetLoadedState and never cleared in this class.
         */
        @Volatile
        private var isLoadedReset = false

        @Volatile
        private var isCanceled = false
        private var cancelListener: IOnCancelListener? = null
        /**
         * One drawable per bitmap object, dropped when a bitmap is recycled through recycleBitmap.
         */
        private var cachedDrawable: SlotDrawable? = null

        private val taskId = "TimeThumbnailTask{${item.path}}"

        /** 透明度：有可显示的图为 1，否则 0 */
        val alpha: Float get() = if (bitmap != null || fakeBitmap != null) 1f else 0f

        /** 可绘制的图：解码结果优先，否则暂用图（同一张图复用同一个 drawable，旋转由绘制者设置） */
        val availableDrawable: SlotDrawable?
            get() {
                // The decoded bitmap wins over the borrowed one, and a recycled bitmap yields null
                // instead of a drawable.
                val bmp = bitmap ?: fakeBitmap ?: return null
                if (bmp.isRecycled) return null
                // The cached drawable is reused only for the identical bitmap object.
                cachedDrawable?.takeIf { it.bitmap === bmp }?.let { return it }
                return SlotDrawable(bmp).also { cachedDrawable = it }
            }

        override fun getId(): String = taskId

        /**
         * CLOUD is checked first, so a failed task with that file status still reports CLOUD
         * rather than LOCAL_RETRY.
         */
        override fun getTaskType(): IThumbTask.TaskType = when {
            item.localFileStatus == 1 -> IThumbTask.TaskType.CLOUD
            isError -> IThumbTask.TaskType.LOCAL_RETRY
            else -> IThumbTask.TaskType.LOCAL
        }

        /**
         * All four conditions must hold. For example, after resetLoadedState a done task reports
         * false even though it may still hold its bitmap.
         */
        fun isLoaded(): Boolean = isLoadDone && !isError && !isLoadedReset && !isRecycled

        /**
         * A failed or reset task has isLoadDone set, so it is never idle until resetErrorState
         * clears that flag.
         */
        internal fun isIdle(): Boolean = !isLoadDone && !isRequestInProgress && !isRecycled

        internal fun isSameItem(other: MediaItem): Boolean =
            item.path == other.path && item.dataVersion == other.dataVersion

        /** 标记为未加载，下次 prepareThumbnail 会重新建任务 */
        fun resetLoadedState() {
            isLoadedReset = true
        }

        /** 清除失败状态，使任务可重新入队加载 */
        fun resetErrorState() {
            isError = false
            // Clearing isLoadDone as well lets isIdle hold again, so prepareThumbnail requeues the
            // task instead of skipping it.
            isLoadDone = false
            resetState()
        }

        open fun isLowResolutionEnabled(index: Int): Boolean = false

        open fun buildLoaderJob(): BitmapLoaderJob = BitmapLoaderJob(this)

        override fun submitBitmapTask(listener: FutureListener<Bitmap>): Future<Bitmap> {
            val workerSession = requireNotNull(session) { "submitBitmapTask. $tag has no session" }
            return workerSession.submit(buildLoaderJob(), FutureListener<Bitmap> { future ->
                if (!future.isCancelled) {
                    // runCatching turns an exception from get into null, so both a failed and an
                    // empty decode set isError. The flags are set before the outer listener runs,
                    // so whatever it triggers sees the final state.
                    isError = runCatching { future.get() }.getOrNull() == null
                    isLoadDone = true
                }
                listener.onFutureDone(future)
            })
        }

        override fun recycleBitmap(bitmap: Bitmap?) {
            // Dropping the cached drawable first means no drawable outlives its bitmap.
            cachedDrawable = null
            BitmapPools.recycle(bitmap)
        }

        override fun onLoadComplete(bitmap: Bitmap?) {
            // onThumbnailLoaded runs later on the main thread, while the error flag is merged at
            // once on the calling thread.
            handler.post { onThumbnailLoaded(this) }
            hasErrorTask = hasErrorTask || isError
            // A retry is scheduled only if none is pending, so a burst of failures shares one
            // delayed run.
            if (!handler.hasCallbacks(restartErrorThumbRunnable)) {
                restartErrorThumbTask()
            }
        }

        override fun cancel() {
            // The flag is set before cancelLoad, so a job that has not started yet returns null.
            isCanceled = true
            cancelLoad()
            cancelListener?.onCancel()
        }

        override fun isCancelled(): Boolean = isCanceled || isRecycled

        override fun setOnCancelListener(listener: IOnCancelListener?) {
            cancelListener = listener
        }

        override fun toString(): String = "$taskId(index:$index, $thumbWidth x $thumbHeight, loaded:$isLoadDone, error:$isError)"

        /** 解码这个任务的图：通过资源能力按窗口的缩略图类型取图 */
        open inner class BitmapLoaderJob(private val cancelable: ICancelable) : Job<Bitmap> {
            override fun call(jc: JobContext): Bitmap? {
                // Returns null without decoding if either the job or the task is cancelled. If the
                // future is not cancelled, that null is recorded as an error.
                if (jc.isCancelled || cancelable.isCancelled()) return null
                // A missing GalleryApplication or resource key also gives null.
                val app = ContextGetter.context.applicationContext as? GalleryApplication ?: return null
                val key = ResourceKeyFactory.createResourceKey(item) ?: return null
                val options = ResourceGetOptions(
                    inThumbnailType = swConfig.thumbnailType,
                    targetWidth = thumbWidth,
                    targetHeight = thumbHeight,
                    inLowResolutionRetry = isLowResolutionEnabled(index)
                )
                // use closes the ability after the request, and a missing ability yields null.
                return app.getAppAbility(IResourcingAbility::class.java)?.use {
                    it.requestBitmap(key, options, cancelable)?.result
                }
            }

            fun createBitmap(width: Int, height: Int, colorSpace: ColorSpace?): Bitmap {
                val config = Bitmap.Config.ARGB_8888
                // A pooled bitmap is tried first; only on a miss is a new ARGB_8888 bitmap
                // allocated, with colorSpace when one is given.
                return BitmapPools.getBitmap(width, height, config)
                    ?: if (colorSpace != null) {
                        Bitmap.createBitmap(width, height, config, true, colorSpace)
                    } else {
                        Bitmap.createBitmap(width, height, config)
                    }
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds before failed thumbnail tasks are retried.
         */
        private const val RESTART_ERROR_DELAY = 1000L
    }
}
