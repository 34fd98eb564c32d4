/*
 * Keeps a set of sliding windows keyed by type, one current (foreground) and optionally the
 * previously shown one, and passes lifecycle, range, order, content and size events to them.
 * setSlidingWindows fills the map and gives each window the listener, selection model, session and
 * a finder that looks up fake bitmaps from other windows. It also picks the current and last
 * windows and builds a new thumbnail dispatcher. Until it runs, the map is empty, so most calls
 * reach no window. Visible-range updates hold the dispatcher to foreground work until 300 ms after
 * the latest update, using a main-looper handler.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.timeline.thumbnailload.ThumbTaskStrategy
import com.oplus.gallery.business_lib.timeline.thumbnailload.TimeNodeThumbDispatcher
import com.oplus.gallery.business_lib.util.SlidingRangeHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import java.io.PrintWriter
import java.util.concurrent.ConcurrentHashMap

/**
 * 滑动窗口管理类
 */
class SlidingWindowManager(
    private val dataListener: SlidingDataListener,
    private val selectionModel: ISelectionModel<Path>? = null,
    private val taskStrategy: ThumbTaskStrategy,
    private val session: WorkerSession,
) {
    /**
     * 当前显示的滑动窗口
     */
    var curWindow: BaseSlidingWindow = EmptySlidingWindow()
        private set

    /**
     * 上次显示的滑动窗口
     */
    var lastWindow: BaseSlidingWindow = EmptySlidingWindow()
        private set

    /**
     * 所有滑动窗口缓存列表
     */
    private val windowMap = ConcurrentHashMap<String, BaseSlidingWindow>()

    /**
     * 当前缩略图调度者
     */
    internal var thumbDispatcher: TimeNodeThumbDispatcher? = null

    /**
     * Bound to the main looper, so the reset task always runs on the main thread, whichever thread
     * posted it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val foregroundResetTask = Runnable {
        thumbDispatcher?.foregroundOnly = false
    }

    /**
     * 切换滑动窗口
     */
    fun switchSlidingWindow(type: String) {
        // An unknown type is logged and ignored, so the current and last windows stay as they
        // were.
        if (!windowMap.keys.contains(type)) {
            GLog.e(TAG, "switchSlidingWindow. SlidingWindow#${type} don't exist.")
            return
        }
        // Choosing the type that is already current leaves lastWindow unchanged, so lastWindow
        // never becomes the current window through this path.
        if (curWindow.type != type) {
            lastWindow = curWindow
        }
        curWindow = windowMap.getValue(type)
        windowMap.forEach { (_, slidingWindow) ->
            if (slidingWindow == curWindow) {
                slidingWindow.foreground()
            } else {
                // Every non-current window is sent to the background. It gets false for any window
                // that dataListener.enlargeContent reports true for.
                slidingWindow.background(!dataListener.enlargeContent(slidingWindow))
            }
        }
        thumbDispatcher?.activate()
    }

    fun setPreVisibleRange(
        type: String,
        itemRange: IntRange,
        blockRange: IntRange = IntRange.EMPTY,
        nodeRange: IntRange = IntRange.EMPTY,
    ) {
        // An unregistered type yields null, so the call does nothing.
        slidingWindow(type)?.setPreVisibleRange(itemRange, blockRange, nodeRange)
    }

    fun setVisibleRange(
        type: String,
        itemRange: IntRange,
        blockRange: IntRange = IntRange.EMPTY,
        nodeRange: IntRange = IntRange.EMPTY,
    ) {
        slidingWindow(type)?.setVisibleRange(itemRange, blockRange, nodeRange)
        // 滑动期间仅处理前台任务，300ms 后由 foregroundResetTask 恢复
        thumbDispatcher?.apply {
            foregroundOnly = true
            // Removing the task before posting it again pushes the reset back on each update. For
            // example, updates at 0 ms and 200 ms reset foregroundOnly at 500 ms.
            handler.removeCallbacks(foregroundResetTask)
            handler.postDelayed(foregroundResetTask, 300L)
        }
    }

    fun updateOrder(isPositiveOrder: Boolean) = forEachWindow { it.positiveOrder = isPositiveOrder }

    /**
     * Windows are started before the dispatcher is activated. stop runs in the reverse order,
     * freezing the dispatcher before stopping the windows.
     */
    fun start() {
        forEachWindow { it.start() }
        thumbDispatcher?.activate()
    }

    fun stop() {
        thumbDispatcher?.freeze()
        forEachWindow { it.stop() }
    }

    fun onContentChanged(reloadInfo: TimelineReloadInfo, range: IntRange) {
        // An invalid range is ignored completely, and the dispatcher is not activated either.
        if (range.isInvalid()) return
        forEachWindow {
            // Only windows whose reloadInfo equals the given one are notified.
            if (it.reloadInfo == reloadInfo) {
                it.onContentChanged(range)
            }
        }
        thumbDispatcher?.activate()
    }

    fun onSizeChanged(reloadInfo: TimelineReloadInfo, size: Int) {
        // Goes over the map directly rather than in forEachWindow order, and does not activate the
        // dispatcher.
        windowMap.forEach { (_, slidingWindow) ->
            if (slidingWindow.reloadInfo == reloadInfo) {
                slidingWindow.onSizeChanged(size)
            }
        }
    }

    /**
     * Only the current window is paused or resumed. The others keep their state.
     */
    fun pause() = curWindow.background()

    fun resume() = curWindow.foreground()

    fun destroy() {
        forEachWindow {
            it.destroy()
            it.clearCacheData()
        }
        thumbDispatcher?.release()
        thumbDispatcher = null
        // Clears the pending foreground reset so it cannot run after the dispatcher is gone. The
        // windows stay in the map.
        handler.removeCallbacksAndMessages(null)
    }

    fun dump(writer: PrintWriter) = forEachWindow {
        it.dump(writer)
    }

    fun setSlidingWindows(slidingWindows: List<BaseSlidingWindow>, initWindowType: String? = null) {
        // Throws before any state changes, so the existing windows stay usable.
        if (slidingWindows.isEmpty()) {
            throw IllegalArgumentException("setSlidingWindows. Can't set empty slidingWindows.")
        }
        slidingWindows.firstOrNull {/*与当前窗口同类型的Micro缩略图窗口，复用当前窗口已加载的view数据*/
            !it.swConfig.supportBlock && it.swConfig.type == curWindow.swConfig.type &&
                    it.swConfig.thumbnailType == curWindow.swConfig.thumbnailType &&
                    ThumbnailSizeUtils.isMicroThumbnailKey(it.swConfig.thumbnailType)
        }?.let { microThumbWindow ->
            val activeRange = SlidingRangeHelper.calculateActiveRangeOfVisibleRange(
                curWindow.rangeInfo.visibleRange, microThumbWindow.swConfig.activeCacheSize,
                curWindow.timelineInfo.totalSize()
            )
            // The active range is worked out around the current visible range, using the new
            // window's activeCacheSize and the current total size. Views in that range with a
            // loaded thumbnail are moved into the new window at their position. Every view in that
            // range is then cleared from the old window's array at its index, whether or not it
            // was moved.
            var reuseCount = 0
            curWindow.timelineInfo.activeViewArray.forEachIndexed { index, viewData ->
                if (viewData?.position?.let(activeRange::contains) == true) {
                    viewData.takeIf { it.timeThumbnail?.isLoaded() == true }?.let {
                        microThumbWindow.timelineInfo.setActiveData(viewData.position, viewData)
                        reuseCount++
                    }
                    curWindow.timelineInfo.setActiveData(index, null)
                }
            }
            GLog.d(
                TAG, "reuseViewData. type=${microThumbWindow.swConfig.type}, " +
                        "reuseCount=$reuseCount, oldActiveRange=${curWindow.rangeInfo.activeRange}, " +
                        "previewActiveRange=$activeRange"
            )
        }
        // The old windows are destroyed and dropped before the new ones are registered. curWindow
        // still points at the old instance until it is reassigned below.
        forEachWindow { it.destroy() }
        windowMap.clear()

        // The alias lets the anonymous finder read the manager's live windowMap, so windows
        // registered later in this loop can also be searched.
        val fakeBitmapProvider = this
        slidingWindows.forEach { slidingWindow ->
            windowMap[slidingWindow.type] = slidingWindow
            GLog.d(TAG, "initSlidingWindow, $slidingWindow")
            slidingWindow.selectionModel = selectionModel
            slidingWindow.slidingListener = dataListener
            slidingWindow.session = session
            slidingWindow.fakeBitmapFinder = object : BaseSlidingWindow.FakeBitmapFinder {
                // Returns the first non-null bitmap from another window whose type is in types and
                // that implements FakeBitmapProvider. The asking window's own type is always
                // skipped. The search follows map iteration order, and the result is null if
                // nothing matches.
                override fun findBitmapByIndex(types: List<String>, index: Int, cropRatio: CropRatio): Bitmap? {
                    fakeBitmapProvider.windowMap.forEach {
                        val type = it.key
                        val window = it.value
                        if (type != slidingWindow.type && types.contains(type)
                            && window is BaseSlidingWindow.FakeBitmapProvider
                        ) {
                            val fakeBitmap = window.getBitmapByIndex(index, cropRatio)
                            if (fakeBitmap != null) {
                                return fakeBitmap
                            }
                        }
                    }
                    return null
                }

                // Works the same way as the index lookup, but asks each provider by path.
                override fun findBitmapByPath(types: List<String>, path: String, cropRatio: CropRatio): Bitmap? {
                    fakeBitmapProvider.windowMap.forEach {
                        val type = it.key
                        val window = it.value
                        if (type != slidingWindow.type && types.contains(type)
                            && window is BaseSlidingWindow.FakeBitmapProvider
                        ) {
                            val fakeBitmap = window.getBitmapByPath(path, cropRatio)
                            if (fakeBitmap != null) {
                                return fakeBitmap
                            }
                        }
                    }
                    return null
                }
            }
        }
        // An unknown initWindowType falls back to the first window. lastWindow moves to the new
        // window of its type, if any.
        curWindow = initWindowType?.let { slidingWindow(it) } ?: slidingWindows[0]
        // takeIf stops last from equalling current. For example, if the old last type is the same
        // as initWindowType, lastWindow becomes an EmptySlidingWindow.
        lastWindow = slidingWindow(lastWindow.type)?.takeIf { it != curWindow } ?: EmptySlidingWindow()
        // The old dispatcher is released before a new one bound to this manager is created. Before
        // the first call there is no dispatcher, so the safe calls above do nothing.
        thumbDispatcher?.release()
        thumbDispatcher = TimeNodeThumbDispatcher(this, taskStrategy, session)
    }

    /**
     * 获取对应type的SlidingWindow
     */
    fun slidingWindow(type: String): BaseSlidingWindow? = windowMap[type]

    /**
     * 获取windowMap大小
     */
    fun windowCount() = windowMap.size

    /**
     * True only for the current window, and only while it reports started.
     */
    fun isStart(slidingWindow: BaseSlidingWindow) = curWindow == slidingWindow && curWindow.isStart()

    /**
     * Validity is checked by type key, not by identity, so any window whose type is registered
     * passes.
     */
    fun isSlidingWindowValid(slidingWindow: BaseSlidingWindow) = windowMap.containsKey(slidingWindow.type)

    /**
     * Visits the current window first, then the last window, then the other map entries. Callers
     * such as destroy and dump therefore handle the current window before the rest.
     */
    fun forEachWindow(action: (BaseSlidingWindow) -> Unit) {
        if (isSlidingWindowValid(curWindow)) {
            action(curWindow)
        }
        if (isSlidingWindowValid(lastWindow)) {
            action(lastWindow)
        }
        windowMap.forEach {
            if (it.value != curWindow && it.value != lastWindow) {
                action(it.value)
            }
        }
    }

    companion object {
        private const val TAG = "TIMELINE.SlidingWindowManager"
    }
}
