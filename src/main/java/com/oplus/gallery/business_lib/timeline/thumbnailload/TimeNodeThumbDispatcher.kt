/*
 * Decides which sliding window's thumbnail task manager feeds the shared worker session.
 * dispatch() uses the current window's manager when frozen or when that window is not in the
 * foreground. Otherwise it picks the first non-empty window in the strategy's type order.
 * canStartNext throttles loading for background windows. Each submitted task calls requestNext
 * when it finishes, which chains loads one after another.
 */
package com.oplus.gallery.business_lib.timeline.thumbnailload

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.basebiz.task.ThumbTaskDispatcher
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow.TimeThumbnailTask
import com.oplus.gallery.business_lib.timeline.viewmodel.SlidingWindowManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

class TimeNodeThumbDispatcher(
    private val swManager: SlidingWindowManager,
    private val taskStrategy: ThumbTaskStrategy,
    session: WorkerSession
) : ThumbTaskDispatcher<TimeThumbnailTask>("TIMELINE.TimeNodeThumbDispatcher", swManager.curWindow.thumbTaskManager, session) {

    /**
     * Each assignment re-dispatches at once, so the active task manager follows the new setting.
     */
    var foregroundOnly: Boolean = false
        set(value) {
            field = value
            dispatch()
        }

    fun isCurrentWindowForeground(): Boolean {
        return swManager.curWindow.isForeground
    }

    fun switchToLoadableTaskManager() {
        // If every listed window is empty or missing, the current task manager is left unchanged.
        val windowType = taskStrategy.thumbLoadableTypeOrder.firstOrNull { !isSWTaskEmpty(it) } ?: return
        // 仅前台加载时，只允许切换到当前窗口的任务
        if (foregroundOnly && windowType != swManager.curWindow.type) {
            return
        }
        val thumbTaskManager = swManager.slidingWindow(windowType)?.thumbTaskManager
        if (thumbTaskManager != null) {
            switchTaskManager(thumbTaskManager)
        } else {
            // Reached when the chosen window type has no sliding window.
            GLog.e(tag, 3) { "start taskManager is null" }
        }
    }

    override fun canStartNext(): Boolean =
        when {
            !isAppInForeground -> false
            isFreeze -> false
            // When the current window is in the background and the session already holds 3 or more
            // entries, no task starts now; a retry is scheduled after 1000 ms.
            isCurrentWindowForeground().not() && session.size() >= 3 -> {
                requestNext(1_000L)
                false
            }
            else -> super.canStartNext()
        }

    override fun dispatch(start: Long) {
        if (isFreeze || !isCurrentWindowForeground()) {
            switchTaskManager(swManager.curWindow.thumbTaskManager)
        } else {
            switchToLoadableTaskManager()
        }
        // Runs after the manager switch, so the next task comes from the chosen manager.
        requestNext()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSWTaskEmpty(type: String) = swManager.slidingWindow(type)?.thumbTaskManager?.isEmpty() ?: true

    override fun submitTask(task: TimeThumbnailTask) {
        // The completion callback asks for the next task, so loading continues until canStartNext
        // refuses.
        task.startLoad { requestNext() }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
