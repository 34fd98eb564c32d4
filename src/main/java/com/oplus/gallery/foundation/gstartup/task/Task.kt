/*
 * Represents one startup unit in a dependency graph, where addSuccessor links two tasks both ways
 * and a task starts itself once all its predecessors have finished. start moves the state from
 * idle to waiting, then runs a cached Runnable on the calling thread, on the main looper, or on
 * the shared executor, depending on runMode. The Runnable skips the work outside the listed
 * processes and times run through the monitor. It then marks the task finished and notifies
 * successors before finish listeners.
 */
package com.oplus.gallery.foundation.gstartup.task

import android.os.Handler
import android.os.Looper
import com.oplus.gallery.foundation.gstartup.GStartupConfig
import com.oplus.gallery.foundation.gstartup.monitor.ExecuteMonitor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.os.currentProcessName

@Suppress("MemberVisibilityCanBePrivate", "unused")
open class Task @JvmOverloads constructor(
    var name: String,
    var threadPriority: ThreadPriority = ThreadPriority.DEFAULT,
    var executePriority: ExecutePriority = ExecutePriority.DEFAULT,
    var executeProcesses: Array<String> = arrayOf(currentProcessName),
    var action: (() -> Unit)? = null
) {

    /**
     * Volatile because the Runnable writes it on a worker or main thread while other threads read
     * it through currentState.
     */
    @Volatile
    internal var state: Int = STATE_IDLE

    private var taskRunnable: Runnable? = null

    internal val successors: MutableList<Task> = mutableListOf()

    /**
     * Shrinks as predecessors finish, and start fires when the last one is removed.
     */
    private val predecessors: MutableSet<Task> = HashSet()

    open fun hasSuccessor() = successors.isNotEmpty()

    val isIdle get() = currentState() == STATE_IDLE

    val isWaiting get() = currentState() == STATE_WAIT

    val isRunning get() = currentState() == STATE_RUNNING

    val isFinished get() = currentState() == STATE_FINISHED

    val onTaskFinishListeners: MutableList<OnTaskFinishListener> = mutableListOf()

    var runMode: RunMode = RunMode.EXECUTOR

    constructor(
        name: String,
        executeProcesses: Array<String> = arrayOf(currentProcessName),
        runMode: RunMode,
        action: (() -> Unit)? = null
    ) : this(
        name = name,
        threadPriority = ThreadPriority.DEFAULT,
        executePriority = ExecutePriority.DEFAULT,
        executeProcesses = executeProcesses,
        action = action
    ) {
        this.runMode = runMode
    }

    //<editor-fold desc="Thread Running">
    /**
     * A task followed after this task, so it will be started until:
     *
     * 1. This task was set finished.
     * 2. All the predecessors were set finished.
     */
    open fun addSuccessor(successor: Task) {
        // Only a direct self-link is rejected here; the state check in start throws if a task is
        // started a second time.
        if (successor == this) {
            throw IllegalStateException("A task should not after itself.")
        }
        successor.addPredecessor(this)
        successors.add(successor)
    }

    fun addPredecessor(predecessor: Task) {
        predecessors.add(predecessor)
    }

    fun removePredecessor(predecessor: Task) {
        predecessors.remove(predecessor)
    }

    open fun addOnTaskFinishListener(listener: OnTaskFinishListener) {
        if (listener !in onTaskFinishListeners) {
            onTaskFinishListeners.add(listener)
        }
    }

    open fun run() {
        action?.invoke()
    }

    open fun currentState() = state

    @Synchronized
    fun onPredecessorFinished(predecessor: Task) {
        // An empty set means the task has no predecessors or has already been started from here,
        // so a repeated notification does not start it twice.
        if (predecessors.isEmpty()) {
            return
        }
        predecessors.remove(predecessor)
        if (predecessors.isEmpty()) {
            start()
        }
    }

    /**
     * The thread was chosen according to [runMode].
     */
    @Synchronized
    open fun start() {
        // Only an idle task may start; if a cycle leads back to a finished task, that task is
        // started again and this check throws.
        if (state != STATE_IDLE) {
            throw IllegalStateException("You try to run task $name twice, is there a circular dependency?")
        }
        state = STATE_WAIT

        if (taskRunnable == null) {
            taskRunnable = Runnable {
                // Tasks not meant for the current process are skipped.
                if (currentProcessName !in executeProcesses) {
                    GLog.d(TAG) {
                        "Task[$name] run in wrong process, skip, current=$currentProcessName, available=${executeProcesses.contentToString()}"
                    }
                } else {
                    state = STATE_RUNNING
                    val startTime = System.currentTimeMillis()
                    // runCatching stops a failing action from skipping the finish notifications
                    // below.
                    runCatching { run() }.onFailure {
                        GLog.e(TAG, "Error when task[$name] running, error info: ", it)
                    }
                    recordTime(System.currentTimeMillis() - startTime)
                }
                // Skipped tasks are still marked finished so their successors are not left
                // waiting.
                state = STATE_FINISHED
                // Successors are notified before listeners, so a successor may start before
                // onTaskFinish fires.
                successors.forEach { it.onPredecessorFinished(this) }
                onTaskFinishListeners.forEach { it.onTaskFinish(name) }
            }
        }

        when (runMode) {
            RunMode.IMMEDIATELY -> {
                // Runs on the calling thread while this synchronized start still holds the lock.
                taskRunnable?.run()
            }

            RunMode.MAIN -> {
                mainHandler.post(taskRunnable!!)
            }

            else -> {
                GStartupConfig.executor.execute(taskRunnable)
            }
        }
    }

    open fun recycle() {
        successors.clear()
        onTaskFinishListeners.clear()
    }

    fun interface OnTaskFinishListener {
        fun onTaskFinish(finishTask: String)
    }

    fun recordTime(cost: Long) {
        // When no monitor is set, the timing is dropped.
        executeMonitor?.record(name, cost)
    }

    var executeMonitor: ExecuteMonitor? = null

    internal companion object {
        private const val TAG = "GStartup"

        const val STATE_IDLE: Int = 0

        const val STATE_RUNNING: Int = 1

        const val STATE_FINISHED: Int = 2

        /**
         * Mark this task is ready for execute, and waiting for system schedule execute time.
         */
        const val STATE_WAIT: Int = 3

        /**
         * One handler on the main looper, shared by every MAIN-mode task.
         */
        internal val mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
