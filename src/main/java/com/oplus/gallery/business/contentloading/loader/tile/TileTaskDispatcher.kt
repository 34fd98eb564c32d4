/*
 * Schedules tile tasks from ITaskManager queues onto a shared WorkerSession, with dispatch running
 * on a dedicated HandlerThread. Foreground managers are served before background ones, and adding
 * a manager to one queue removes it from the other. Each add, removal of the current manager,
 * start, or task completion calls active. active reposts the single dispatch runnable and clears
 * the current manager, so priority is chosen again. launchNextTask then keeps starting tasks until
 * the dispatcher is paused, the session is over its limit, or no task remains.
 */
package com.oplus.gallery.business.contentloading.loader.tile

import android.os.Handler
import android.os.HandlerThread

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

/**
 * 瓦片任务调度器
 */
class TileTaskDispatcher(private val session: WorkerSession, private val maxConcurrent: Int = 4) {

    /**
     * While true, launchNextTask returns at once; queued tasks wait until start.
     */
    private var paused = false

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val foregroundQueue: Queue<ITaskManager<TileTask>> = LinkedBlockingQueue()

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val backgroundQueue = LinkedBlockingQueue<ITaskManager<TileTask>>()

    /**
     * A single instance lets active remove a pending dispatch before posting, so at most one stays
     * queued.
     */
    internal val dispatchRunnable = Runnable { launchNextTask() }

    /**
     * Passed as the completion callback of every started task, so each finished task triggers
     * another dispatch round.
     */
    val onTaskChanged: () -> Unit = {
        active()
    }
    internal var handler: Handler? = HandlerThread("TileTaskDispatcher").apply { start() }.let {
        Handler(it.looper)
    }

    init {
        start()
    }

    @Volatile
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var currentTaskManager: ITaskManager<TileTask>? = null
        internal set

    /**
     * Clearing the current manager makes the next round call findHighPriorityTaskManager, so a
     * newly added foreground manager can take over.
     */
    private fun active() {
        handler?.removeCallbacks(dispatchRunnable)
        handler?.post(dispatchRunnable)
        currentTaskManager = null
    }

    fun addBackgroundTaskManager(tileTaskManager: ITaskManager<TileTask>) {
        GLog.d(TAG, "addBackgroundTaskManager $tileTaskManager")
        if (!backgroundQueue.contains(tileTaskManager)) {
            backgroundQueue.add(tileTaskManager)
        }
        // This removal keeps a manager in one queue only; calling the other add method moves it.
        foregroundQueue.remove(tileTaskManager)
        active()
    }

    fun addForegroundTaskManager(tileTaskManager: ITaskManager<TileTask>) {
        if (!foregroundQueue.contains(tileTaskManager)) {
            foregroundQueue.add(tileTaskManager)
        }
        backgroundQueue.remove(tileTaskManager)
        active()
    }

    fun clearTaskManager() {
        foregroundQueue.clear()
        backgroundQueue.clear()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun findHighPriorityTaskManager(): ITaskManager<TileTask>? {
        for (tileTaskManger in foregroundQueue) {
            if (!tileTaskManger.isEmpty()) {
                return tileTaskManger
            }
        }
        for (tileTaskManger in backgroundQueue) {
            if (!tileTaskManger.isEmpty()) {
                return tileTaskManger
            }
        }
        return null
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun launchNextTask() {
        if (paused) {
            return
        }
        // The limit is checked before each launch; with the default of 4, a task still starts
        // while the session holds 4.
        if (session.size() > maxConcurrent) {
            return
        }
        // The chosen manager is kept across the recursive calls until active clears it.
        currentTaskManager = currentTaskManager ?: findHighPriorityTaskManager()
        val task = currentTaskManager?.findNextTask() ?: return
        GLog.d(TAG, "launchNextTask $currentTaskManager, $task")
        task.startLoad { onTaskChanged() }

        // The recursion fills the remaining capacity and stops on pause, the limit, or when the
        // manager has no task.
        launchNextTask()
    }

    fun release() {
        GLog.d(TAG, "release.")
        clearTaskManager()
        // quitSafely lets messages already due run before the looper ends; after this the handler
        // is null and active posts nothing.
        handler?.removeCallbacksAndMessages(null)
        handler?.looper?.quitSafely()
        handler = null
    }

    fun removeTaskManager(tileTaskManager: ITaskManager<TileTask>) {
        GLog.d(TAG, "removeTaskManager $tileTaskManager")
        foregroundQueue.remove(tileTaskManager)
        backgroundQueue.remove(tileTaskManager)
        // Dispatch restarts only when the removed manager is the one being drained.
        if (currentTaskManager == tileTaskManager) {
            active()
        }
    }

    fun start() {
        GLog.d(TAG, "start.")
        paused = false
        active()
    }

    /**
     * Tasks already started keep running; only new launches stop.
     */
    fun stop() {
        GLog.d(TAG, "stop.")
        paused = true
    }

    companion object {
        private const val TAG = "TileTaskDispatcher"
    }
}
