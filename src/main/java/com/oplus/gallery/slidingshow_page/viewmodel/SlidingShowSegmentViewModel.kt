/*
 * Keeps a window of drawables by position: a request returns the cached bitmap or the placeholder,
 * and on a miss starts an IO load that tells notifier on the main thread when it finishes. Setting
 * shouldCachedRange prefetches positions entering the window and evicts those leaving it. Setting
 * viewDataRange re-requests the visible positions that fall inside that window.
 */
package com.oplus.gallery.slidingshow_page.viewmodel

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class SlidingShowSegmentViewModel<ViewData>(
    private val scope: CoroutineScope,
) {
    open val tag = "SlidingShowSegmentViewModel"

    /**
     * Keyed by view data rather than index, so an item that moves to another position still hits.
     * The map is concurrent because IO coroutines write it while callers read it.
     */
    internal val drawableCache: MutableMap<ViewData, BitmapDrawable> = ConcurrentHashMap()
    internal val jobCache: MutableMap<ViewData, Job> = ConcurrentHashMap()

    var notifier: (Int) -> Unit = {}

    /**
     * 当前页面可见范围
     */
    var viewDataRange: IntRange = IntRange.EMPTY
        set(value) {
            if (value == field) {
                return
            }
            // Example: with a cache range of 0..10, setting the visible range to 4..6 requests 4,
            // 5 and 6, which starts loads for any of them not yet cached.
            field = value
            // 对同时处于缓存范围与可见范围的位置重新请求Drawable
            shouldCachedRange.forEach { index ->
                if (index in value) {
                    requestDrawable(index)
                }
            }
            GLog.d(tag, "viewDataRange: $value")
        }

    /**
     * 期望缓存范围
     */
    var shouldCachedRange: IntRange = IntRange.EMPTY
        set(value) {
            // Example: going from 3..7 to 5..9 evicts 3 and 4 and prefetches 8 and 9. The diff
            // reads the old field, so it must run before the assignment.
            if (value == field) {
                return
            }
            // 计算差异范围
            diffRange(value, field, { removeThumbnail(it) },
                { prepareThumbnail(it) })
            field = value
            GLog.d(tag, "shouldCachedRange: $value")
        }

    /**
     * 根据缓存范围预期的变化触发回调
     */
    open fun diffRange(
        newRange: IntRange,
        oldRange: IntRange,
        shouldRemove: (Int) -> Unit,
        shouldPrepare: (Int) -> Unit
    ) {
        (oldRange - newRange).forEach { shouldRemove.invoke(it) }
        (newRange - oldRange).forEach { shouldPrepare.invoke(it) }
        GLog.d(tag, "[diffRange] oldRange: $oldRange, newRange: $newRange")
    }

    /**
     * 返回缓存成功的Drawable, 不成功的情况下就返回占位图
     */
    fun requestDrawable(index: Int): Drawable {
        val viewData = getViewData(index)
        val drawable = viewData?.let { getCachedDrawable(index, it) }
            ?: placeholderDrawable
        GLog.d(tag, "[requestDrawable] position: $index isSuccess： ${drawable != placeholderDrawable}")
        return drawable
    }

    fun getCachedDrawable(position: Int, viewData: ViewData): Drawable {
        return drawableCache[viewData] ?: run {
            // 缓存未命中时启动加载任务, 先返回占位图
            if (jobCache[viewData]?.isCompleted == true) jobCache.remove(viewData)
            jobCache.getOrPut(viewData) {
                launchJob {
                    loadDrawable(viewData)?.let {
                        drawableCache[viewData] = it
                        notifyImageLoadFinish(position)
                    }
                }
            }
            // The placeholder is returned at once; the caller learns of the loaded bitmap only
            // through notifier.
            placeholderDrawable
        }
    }

    abstract val placeholderDrawable: Drawable

    abstract fun getViewData(index: Int): ViewData?

    abstract fun loadDrawable(viewData: ViewData): BitmapDrawable?

    fun launchJob(content: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(Dispatchers.IO) {
            content.invoke(this)
        }
    }

    fun clear() {
        drawableCache.forEach {
            // Every cached bitmap is recycled here, so drawables handed out earlier must not be
            // drawn after clear.
            it.value.bitmap.recycle()
        }
        drawableCache.clear()
        jobCache.clear()
        GLog.d(tag, "[clear]")
    }

    internal fun notifyImageLoadFinish(position: Int) {
        scope.launch(Dispatchers.Main) {
            notifier.invoke(position)
        }
        GLog.d(tag, "[notifyImageLoadFinish] position: $position")
    }

    private fun prepareThumbnail(position: Int): Job {
        return launchJob {
            val viewData = getViewData(position) ?: return@launchJob
            if (!drawableCache.containsKey(viewData)) {
                // The window is checked again after the blocking load, so an item whose position
                // left shouldCachedRange in the meantime is not cached. A prefetch sends no
                // notification.
                loadDrawable(viewData)?.let { if (position in shouldCachedRange) drawableCache[viewData] = it }
            }
        }
    }

    private fun removeThumbnail(position: Int): Job {
        return launchJob {
            val viewData = getViewData(position) ?: return@launchJob
            // Cancels any pending on-demand load for the item before dropping its cached drawable.
            jobCache.remove(viewData)?.cancel()
            drawableCache.remove(viewData)
        }
    }
}
