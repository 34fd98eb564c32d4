/*
 * Drains tasks from a TaskManager on the handler's thread and passes each one to the subclass's
 * submitTask. The dispatcher registers itself as the manager's change listener, so a change posts
 * the dispatch runnable again. freeze and release set the volatile flag and drop pending posts,
 * while activate clears the flag and dispatches.
 */
package com.oplus.gallery.basebiz.task

import android.os.Handler
import android.os.Looper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

/**
 * 任务分发器的抽象类
 *
 * 负责管理者 TaskManager 和 具体使用方
 */
abstract class TaskDispatcher<Task : ITask>(
    val tag: String,
    taskManager: TaskManager<Task>,
    val handler: Handler = Handler(Looper.getMainLooper())
) : TaskManager.ITaskChangeListener {

    var taskManager: TaskManager<Task> = taskManager
        private set

    @Volatile
    var isFreeze: Boolean = false
    /**
     * Gets one entry each time the loop is blocked. It is logged and reset when the queue empties
     * or when it grows past 800 characters.
     */
    private var skippedLog = StringBuilder()

    private val dispatchRunnable by lazy { Runnable { dispatchLoop() } }

    init {
        taskManager.setTaskChangeListener(this)
    }

    open fun activate() {
        GLog.d(tag, 3) { "activate" }
        isFreeze = false
        dispatch(0)
    }

    open fun canStartNext(): Boolean = !isFreeze

    open fun dispatch(delay: Long = 0) {
        if (isFreeze) {
            return
        }

        requestNext(delay)
    }

    abstract fun submitTask(task: Task)

    open fun freeze() {
        GLog.d(tag, 3) { "freeze" }
        isFreeze = true
        handler.removeCallbacksAndMessages(null)
    }

    override fun onTaskChanged() = dispatch(0)

    open fun release() {
        GLog.d(tag, 3) { "release" }
        isFreeze = true
        handler.removeCallbacksAndMessages(null)
    }

    fun requestNext(delay: Long = 0) {
        // Removing before posting keeps at most one dispatch pending, so repeated calls merge into
        // one. For example, requestNext(1000) followed by requestNext(0) leaves only the immediate
        // run.
        handler.removeCallbacks(dispatchRunnable)
        handler.postDelayed(dispatchRunnable, delay)
    }

    fun switchTaskManager(taskManager: TaskManager<Task>) {
        if (this.taskManager == taskManager) return

        // detach
        this.taskManager.setTaskChangeListener(null)

        // attach
        taskManager.setTaskChangeListener(this)
        this.taskManager = taskManager
    }

    internal fun dispatchLoop() {
        // The loop pops and submits tasks until canStartNext refuses or popNextTask returns null.
        // An empty queue returns early, so the skip entry below is written only when canStartNext
        // stopped the loop.
        while (canStartNext()) {
            val nextTask = taskManager.popNextTask()
            if (nextTask == null) {
                GLog.d(tag, 3) {
                    "run:end queue empty! skip[${skippedLog}]"
                }
                skippedLog = StringBuilder()
                return
            } else {
                submitTask(nextTask)
            }
        }

        // Each entry records the freeze state, the remaining queue size and the current time,
        // ending with ';'.
        skippedLog.append("${isFreeze},${taskManager.size()},${
            TimeUtils.getFileDateTakenFormat(
                System.currentTimeMillis())
        };")
        if (skippedLog.length > 800) {
            GLog.d(tag, 3) {
                "run:unable to start next! skip[${skippedLog}]"
            }
            skippedLog = StringBuilder()
        }
    }
}
