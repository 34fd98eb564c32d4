/*
 * Queues loading templates as download tasks, merges repeat requests for the same template id, and
 * runs each launched task in its own coroutine on the IO dispatcher. enqueue either merges into a
 * running or waiting task, or creates a new task in waitMap and calls triggerNextTask.
 * triggerNextTask moves the chosen task to runningMap and launches it; when the run returns, the
 * task leaves runningMap and triggerNextTask runs again. waitMap and taskByTemplateId change
 * together, so both hold only waiting tasks, and the public methods here that read or change the
 * maps are synchronized on this object.
 */
package com.oplus.gallery.framework.abilities.download.file.download

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.IDownloadAbility.Priority
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DownloadManager {

    private const val TAG = "DownloadManager"

    // No practical limit on the number of tasks running at once
    private const val MAX_RUNNING_TASKS = Int.MAX_VALUE

    /**
     * Keyed by task id. An entry is added when triggerNextTask launches the task and removed only
     * after its run() returns, which includes runs that were cancelled.
     */
    val runningMap: MutableMap<Int, DownloadTask> = mutableMapOf() // 执行队列

    val waitMap: MutableMap<Int, DownloadTask> = mutableMapOf() // 等待队列

    /**
     * Holds waiting tasks keyed by template id so enqueue can find a merge target directly;
     * runningMap has no such index and is scanned instead.
     */
    private val taskByTemplateId = mutableMapOf<String, DownloadTask>()

    /**
     * Holds the last id handed out. Ids start at 1 and are incremented only inside the
     * synchronized enqueue.
     */
    @Volatile
    private var idCounter = 0

    @Synchronized
    fun searchTaskById(downloadTaskId: Int): DownloadTask? {
        return if (runningMap.containsKey(downloadTaskId)) {
            runningMap[downloadTaskId]
        } else if (waitMap.containsKey(downloadTaskId)) {
            waitMap[downloadTaskId]
        } else {
            null
        }
    }

    /**
     * Checks runningMap first, then waitMap, and applies function to the task it finds; an unknown
     * id does nothing. Its callers already hold the lock.
     */
    private fun runWithTask(
        downloadTaskId: Int,
        function: (DownloadTask) -> Unit
    ) {
        if (runningMap.containsKey(downloadTaskId)) {
            GLog.d(TAG, "searchTask, runningMap contain, task=${runningMap[downloadTaskId]}")
            runningMap[downloadTaskId]?.let { function.invoke(it) }
        } else if (waitMap.containsKey(downloadTaskId)) {
            GLog.d(TAG, "searchTask, waitMap contain, task=${waitMap[downloadTaskId]}")
            waitMap[downloadTaskId]?.let { function.invoke(it) }
        }
    }

    /**
     * 同一个template重复加入队列,会合并
     */
    @Synchronized
    fun enqueue(
        priority: Priority,
        template: AbsLoadingTemplate,
        mergeTask: Boolean,
        loadingListener: AbsLoadingTemplate.LoadingListener?
    ): Int? {
        // A running task counts only while isCancel() is false; otherwise the request creates a
        // new task, even though the old one may still be in runningMap.
        val runningTask = runningMap.values.find { it.template.id == template.id }
        val isNormalRunning = runningTask != null && !runningTask.isCancel()
        val waitingTask = taskByTemplateId[template.id]
        val isWaiting = waitingTask != null

        GLog.d(TAG) {
            StringBuilder("enqueue, ")
                .append("template=").append(template)
                .append(", runningMap=").append(runningMap.size)
                .append(", waitMap=").append(waitMap.size)
                .append(" mergeTask=").append(mergeTask)
                .append(", isRunning=").append(isNormalRunning)
                .append(", isWaiting=").append(isWaiting)
                .toString()
        }

        // With mergeTask false, a duplicate template id is rejected with null and the listener is
        // not attached; with true, the call falls through to the merge branches.
        if (!mergeTask) {
            if (isNormalRunning || isWaiting) {
                GLog.d(TAG, "enqueue, same task already in the queue, return")
                return null
            }
        }

        if (loadingListener != null) {
            template.addLoadingListener(loadingListener)
        }

        // Example: a template already running under id 3 is merged and 3 is returned. The running
        // branch passes no priority or time, because that task is already launched.
        val downloadTaskId = when {
            isNormalRunning -> {
                GLog.d(TAG, "enqueue, isNormalRunning merge")
                runningTask?.merge(template)
                runningTask?.id
            }

            isWaiting -> {
                GLog.d(TAG, "enqueue, isWaiting refresh")
                waitingTask?.merge(template, priority, System.currentTimeMillis())
                waitingTask?.id
            }

            else -> {
                // ++idCounter both advances the counter and supplies the id, so the waitMap key,
                // the task id and the returned value all equal the new idCounter.
                val newTask = DownloadTask(++idCounter, priority, System.currentTimeMillis(), template)
                waitMap[idCounter] = newTask
                taskByTemplateId[template.id] = newTask
                GLog.d(TAG, "enqueue, add new task=$newTask")
                triggerNextTask()
                idCounter
            }
        }
        return downloadTaskId
    }

    @Synchronized
    private fun triggerNextTask() {
        GLog.d(TAG, "trigger, start runningMap=${runningMap.size}, waitMap=${waitMap.size}")

        if (waitMap.isEmpty()) {
            GLog.d(TAG, "trigger, no wait task")
            return
        }
        if (runningMap.size >= MAX_RUNNING_TASKS) {
            GLog.d(TAG, "trigger, the number of tasks reaches the upper limit")
            return
        }

        // FOREGROUND_MAX takes the newest task, while the two lower levels take the oldest, and
        // each level is checked only when the one above has none. Example: FOREGROUND_MAX tasks
        // created at 100 and 200 give the one at 200; with none of those, a FOREGROUND task at 50
        // beats one at 80.
        val nextTask = waitMap.values.filter { it.priority == Priority.FOREGROUND_MAX }.maxByOrNull { it.createTime }
            ?: waitMap.values.filter { it.priority == Priority.FOREGROUND }.minByOrNull { it.createTime }
            ?: waitMap.values.filter { it.priority == Priority.BACKGROUND }.minByOrNull { it.createTime }

        GLog.d(
            TAG,
            StringBuilder("getNextPriorityTask, task=").append(nextTask)
                .append(", FOREGROUND_MAX size=").append(waitMap.values.count { it.priority == Priority.FOREGROUND_MAX })
                .append(", FOREGROUND size=").append(waitMap.values.count { it.priority == Priority.FOREGROUND })
                .append(", BACKGROUND size=").append(waitMap.values.count { it.priority == Priority.BACKGROUND })
                .toString()
        )

        // Reached when tasks are waiting but none has one of the three listed priorities.
        nextTask ?: run {
            GLog.d(TAG, "trigger, not task waiting")
            return
        }
        synchronized(this) {
            // Taking the task out of both waiting maps means a later enqueue finds it through
            // runningMap instead of merging into it as a waiting task.
            waitMap.remove(nextTask.id)?.let { taskByTemplateId.remove(it.template.id) }
            runningMap[nextTask.id] = nextTask
        }
        GLog.d(TAG, "trigger, end runningMap=${runningMap.size} waitMap=${waitMap.size} nextTask=${nextTask}")
        // The load runs outside the lock. When it ends, the coroutine frees the running slot and
        // pulls the next waiting task, so each finished task starts at most one more.
        AppScope.launch(Dispatchers.IO) {
            nextTask.run()
            GLog.d(TAG, "trigger, task run finish, task=${nextTask}")
            synchronized(this@DownloadManager) {
                runningMap.remove(nextTask.id)
            }
            triggerNextTask()
        }
    }

    /**
     * Loads the template straight away on the caller's thread and returns its result, bypassing
     * both maps and the queue order.
     */
    fun execute(
        template: AbsLoadingTemplate,
        loadingListener: AbsLoadingTemplate.LoadingListener?
    ): ProcessResult {
        if (loadingListener != null) {
            template.addLoadingListener(loadingListener)
        }
        return template.load()
    }

    @Synchronized
    fun isIdle(): Boolean {
        return runningMap.isEmpty() && waitMap.isEmpty()
    }

    @Synchronized
    fun removeLoadingListener(
        downloadTaskId: Int,
        loadingListener: AbsLoadingTemplate.LoadingListener
    ) {
        GLog.d(TAG, "removeLoadingListener, downloadTaskId=$downloadTaskId runningMap=$runningMap, waitMap=$waitMap")
        runWithTask(downloadTaskId) { it.removeLoadingListener(loadingListener) }
    }

    @Synchronized
    fun removeAllLoadingListener(
        downloadTaskId: Int,
    ) {
        GLog.d(TAG, "removeAllLoadingListener, downloadTaskId=$downloadTaskId runningMap=$runningMap, waitMap=$waitMap")
        runWithTask(downloadTaskId) { it.removeAllLoadingListener() }
    }

    @Synchronized
    fun cancel(downloadTaskId: Int) {
        GLog.d(TAG, "cancel, id=$downloadTaskId runningMap=$runningMap, waitMap=$waitMap")
        // A running task is only told to cancel through its template and stays in runningMap until
        // its run() returns. A waiting task is dropped from both waiting maps and is never
        // launched.
        if (runningMap.containsKey(downloadTaskId)) {
            GLog.d(TAG, "cancel, runningMap contain, task=${runningMap[downloadTaskId]}")
            runningMap[downloadTaskId]?.cancel()
        } else if (waitMap.containsKey(downloadTaskId)) {
            GLog.d(TAG, "cancel, waitMap contain, task=${waitMap[downloadTaskId]}")
            waitMap.remove(downloadTaskId)?.let { taskByTemplateId.remove(it.template.id) }
        }
    }

}
