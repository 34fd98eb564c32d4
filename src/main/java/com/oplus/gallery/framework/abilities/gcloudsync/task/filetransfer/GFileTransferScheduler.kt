/*
 * Schedules cloud file downloads. Each request becomes a GFileTransferTask that waits in a
 * priority-sorted wait map, and tasks move into a running map while the count stays under
 * parallelFileCount and the big-file and low-priority rules allow it. Each schedule call first
 * tries to attach the request to a task for the same file id. If there is none, it skips files
 * downloaded moments ago, or else queues a new task; it then picks running tasks to pause, stops
 * them outside the lock and drains the queue through startWaitingTasks. Tasks report back through
 * onTaskFinish and onTaskProgress. onTaskFinish either requeues a retry or records the result,
 * notifies downloadFlow and drains the queue again. One lock guards the running map, the wait map
 * and the download records.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer

import android.content.Context
import android.os.SystemClock
import com.oplus.aiunit.vision.MultiComparator
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.flow.GDownloadFileFlow
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.task.GFileTransferTask
import com.oplus.gallery.standard_lib.app.AppScope
import java.util.Comparator
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch

class GFileTransferScheduler(
    private val parallelFileCount: Int,
    internal val appContext: Context,
    private val downloadFlow: GDownloadFileFlow,
) {

    /**
     * Tasks currently started, keyed by file id. A task leaves this map only in onTaskFinish or in
     * the cancel branch of startTask, so a stopped task stays here until it reports its end.
     */
    private val runningMap: MutableMap<String, GFileTransferTask> = HashMap()

    /**
     * Tasks not yet started, keyed by file id. startWaitingTasks scans the sorted view of this map
     * in taskComparator order.
     */
    private val waitMap: SortedTaskMap = SortedTaskMap()

    /**
     * Keyed by file path, not id. Entries older than CLEAR_DOWNLOADED_RECORD_DURATION are pruned
     * on every isRecentlyDownloaded call.
     */
    private val downloadedRecords = mutableMapOf<String, DownloadedRecord>()
    /**
     * Guards runningMap, waitMap and downloadedRecords. JVM monitors are reentrant, so nested
     * synchronized blocks such as stopSmallerSizeTasks inside onTaskFinish do not deadlock.
     */
    private val lock = Any()

    internal val callBackExecutor: Executor = Dispatchers.IO.asExecutor()

    /**
     * Orders the wait queue and, reversed, picks which running tasks to pause first.
     */
    internal val taskComparator: Comparator<in GFileTransferTask> = MultiComparator.transferTaskComparator
    private val fileComparator: Comparator<in GFileMetaData> = MultiComparator.fileMetaDataComparator

    fun schedule(
        fileData: GFileMetaData,
        priority: TransferPriority,
        isBlockByCaller: Boolean = false
    ): Int {
        // Every file starts in batchMap with a null result. A file skipped as recently downloaded
        // is removed again, so the batch only tracks files that a task will answer.
        val batchInfo = createBatchInfo(listOf(fileData), priority, null)
        // Only the decision is made under the lock. The stop calls below run after it is released.
        val needStopTransferTasks: List<GFileTransferTask>? = synchronized(lock) {
            if (!attachToWaitingTask(fileData, batchInfo) && !attachToRunningTask(fileData, batchInfo)) {
                if (!isRecentlyDownloaded(fileData)) {
                    addTask(fileData, priority, isBlockByCaller, batchInfo)
                    findTasksToPause(priority, listOf(fileData))
                } else {
                    batchInfo.batchMap.remove(fileData.id)
                    null
                }
            } else {
                null
            }
        }

        // stop(true) is the pause used for preemption, while user-driven stops elsewhere pass
        // false.
        needStopTransferTasks?.forEach { task ->
            GLog.d(TAG) {
                "[FileTransfer][schedule] need pause task file path: ${PathMask.mask(task.file.filePath)} priority=${task.priorityType}"
            }
            task.stop(true)
        }

        // Runs even when nothing new was queued, because a raised priority may let a waiting task
        // start now.
        startWaitingTasks()

        // This batch id is what stopTask(taskId) later matches against each task's batchInfoList.
        val taskID = batchInfo.id
        GLog.d(TAG, "[FileTransfer]schedule success ： fileData = ${fileData.id}-priority = $priority, taskId = $taskID")
        return taskID
    }

    fun schedule(
        fileList: List<GFileMetaData>,
        priority: TransferPriority,
        isBlockByCaller: Boolean = false
    ): TaskResult<out Any> {
        // Starts as a failure and is only marked successful below when no new task had to be
        // created.
        val callBackResult = GFileTransferResult(false)
        val batchInfo = createBatchInfo(fileList, priority, callBackResult)
        var hasNewTask = false
        val needStopTransferTasks: List<GFileTransferTask>? = synchronized(lock) {
            fileList.forEach { fileData ->
                if (!attachToWaitingTask(fileData, batchInfo) && !attachToRunningTask(fileData, batchInfo)) {
                    if (!isRecentlyDownloaded(fileData)) {
                        addTask(fileData, priority, isBlockByCaller, batchInfo)
                        hasNewTask = true
                    } else {
                        batchInfo.batchMap.remove(fileData.id)
                    }
                }
            }

            // Pausing is considered only when at least one file produced a new task. Files
            // attached to existing tasks never trigger preemption.
            if (hasNewTask) findTasksToPause(priority, fileList) else null
        }

        if (hasNewTask) {
            needStopTransferTasks?.forEach { task ->
                GLog.d(TAG) { "[FileTransfer][execute] need pause task file id: ${task.file.id}" }
                task.stop(true)
            }
            GLog.d(
                TAG,
                "[FileTransfer][BLOCK] schedule fileList = ${fileList.size}, priority = $priority, " + "batchResult Hash = ${callBackResult.hashCode()}"
            )
            startWaitingTasks()
            // Returns whatever callBackResult.waitReturn() yields for the batch whose callbacks
            // were attached to the tasks above.
            return callBackResult.waitReturn()
        } else {
            // No new task was created here: every file was attached to an existing task or skipped
            // as recently downloaded. The batch is reported as successful at once, while the
            // attached callbacks stay registered on those tasks.
            startWaitingTasks()
            callBackResult.isSuccess = true
            callBackResult.code = TaskResultCode.FILE_TRANSFER_SUCCESS
            return callBackResult
        }
    }

    private fun createBatchInfo(
        fileList: List<GFileMetaData>,
        priority: TransferPriority,
        callBackResult: GFileTransferResult?
    ): GBatchResultInfo {
        val batchMap = HashMap<String, GFileTransferResult?>()
        fileList.forEach { batchMap[it.id] = null }
        return GBatchResultInfo(batchMap, priority, callBackResult)
    }

    /**
     * Returns true when a waiting task already exists for this file id. The batch is added to that
     * task's callbacks and its priority is raised if the new request outranks it or is MAX.
     */
    private fun attachToWaitingTask(
        fileData: GFileMetaData,
        batchInfo: GBatchResultInfo
    ): Boolean {
        if (!waitMap.containsKey(fileData.id)) return false
        val existingTask = waitMap[fileData.id]
        GLog.d(TAG) {
            "[FileTransfer][addTask] waitMap contains key file, priority:${existingTask?.priorityType} path: ${
                PathMask.mask(existingTask?.file?.filePath)
            }"
        }
        existingTask?.addBatchCallback(batchInfo)
        val curP = batchInfo.priority
        if (existingTask != null) {
            if (curP.value > existingTask.priorityType.value || curP == TransferPriority.MAX) {
                existingTask.priorityType = curP
                existingTask.createTime = System.currentTimeMillis() //优先级提高后，createTime放在最后，才能够抢占传输
                // The priority and createTime were mutated in place, and SortedTaskMap only
                // re-sorts on put. Putting the same task again moves it to its new place in the
                // queue.
                waitMap[fileData.id] = existingTask
            }
        }
        return true
    }

    /**
     * Same as attachToWaitingTask, but for running tasks. MAX alone does not raise the priority
     * here, and no re-put is needed because runningMap is a plain HashMap.
     */
    private fun attachToRunningTask(
        fileData: GFileMetaData,
        batchInfo: GBatchResultInfo
    ): Boolean {
        if (!runningMap.containsKey(fileData.id)) return false
        val existingTask  = runningMap[fileData.id]
        GLog.d(TAG) {
            "[FileTransfer][addTask] runningMap contains key file path :${
                PathMask.mask(
                    existingTask?.file?.filePath
                )
            }"
        }
        existingTask?.addBatchCallback(batchInfo)
        val curP = batchInfo.priority
        if (existingTask != null) {
            if (curP.value > existingTask.priorityType.value) { //runningMap中的任务，如果优先级提高了（可以强占当前下载任务）createTime放在最后，才能够抢占传输
                existingTask.priorityType = curP
                existingTask.createTime = System.currentTimeMillis()
            }
        }
        if (existingTask != null) {
            // A task in STOP state is still in runningMap until it reports its end. Setting this
            // flag makes onTaskFinish put it back into waitMap instead of notifying failure, so
            // the new request is not lost.
            if (existingTask.taskState == TaskState.STOP) {
                GLog.d(TAG, "[FileTransfer][retryTask] mark runningTask should retry: ")
                existingTask.shouldRetryAfterStop = true
            }
        }

        return true
    }

    /**
     * Example: a record finished at elapsed 10_000 ms and the request comes at 14_000 ms. 4_000 ≤
     * 5_000, so the request is skipped if fileComparator ranks the recorded file at or above the
     * requested one. At 16_000 ms the record is pruned first and the request is queued.
     */
    private fun isRecentlyDownloaded(fileData: GFileMetaData): Boolean {
        downloadedRecords.entries.filter { (_, record) ->
            (SystemClock.elapsedRealtime() - record.downloadFinishTime) > CLEAR_DOWNLOADED_RECORD_DURATION
        }.forEach { downloadedRecords.remove(it.key) }
        val downloadedRecord = downloadedRecords[fileData.filePath]
        if (downloadedRecord != null &&
            (SystemClock.elapsedRealtime() - downloadedRecord.downloadFinishTime <= CLEAR_DOWNLOADED_RECORD_DURATION) &&
            fileComparator.compare(downloadedRecord.file, fileData) >= 0
        ) {
            GLog.d(TAG) { "[FileTransfer][addTask] skip, path:${PathMask.mask(fileData.filePath)}, same or bigger size file just been downloaded, please check request size" }
            return true
        }
        return false
    }

    private fun addTask(
        fileData: GFileMetaData,
        priority: TransferPriority,
        isBlockByCaller: Boolean,
        batchInfo: GBatchResultInfo
    ) {
        val fileTask = GFileTransferTask(
            fileData,
            priority,
            appContext,
            this,
            downloadFlow.conditionManager,
            isBlockByCaller
        )
        fileTask.addBatchCallback(batchInfo)
        // A put into SortedTaskMap, so the sorted list is rebuilt with the new task in it.
        waitMap[fileData.id] = fileTask
        GLog.d(TAG, "[FileTransfer][addTask] add to waitMap size=${fileData.id}")
    }

    /**
     * Running tasks are only asked to stop and stay in runningMap until they report through
     * onTaskFinish. Waiting tasks are reported as manually stopped and dropped at once.
     */
    fun stop(files: List<GFileMetaData>) {
        if (files.isEmpty()) {
            GLog.d(TAG, "[FileTransfer][stopFiles] file list is empty")
            return
        }
        synchronized(lock) {
            files.forEach { fileData ->
                val fID = fileData.id
                if (runningMap.containsKey(fID)) { // 1. 正在传输的文件，暂停传输
                    val stopTask = runningMap[fID]
                    GLog.d(TAG) { "[FileTransfer][stopFiles] runningMap remove ${PathMask.mask(fileData.filePath)}" }
                    stopTask?.stop(false)
                } else if (waitMap.containsKey(fID)) { //2. 等待该任务结束后再开始传输的文件，遍历取消
                    val waitTask = waitMap[fID]
                    if (waitTask != null) {
                        GLog.d(TAG) { "[FileTransfer][stopFiles] waitMap remove  ${PathMask.mask(fileData.filePath)}" }
                        notifyManualStop(waitTask, null)
                    }
                    waitMap.remove(fID)
                }
            }
        }

    }

    /**
     * Builds a failed result with the manual-stop code and the task's file. A null batchResultInfo
     * is passed through for whole-task stops, and a specific batch is passed for a single
     * cancelled batch.
     */
    private fun notifyManualStop(fileTask: GFileTransferTask, batchResultInfo: GBatchResultInfo?) {
        val stoppedFileResult = GFileTransferResult(false).apply {
            this.code = TaskResultCode.FILE_STOP_DOWNLOAD_MANUAL
            this.data = fileTask.file
        }
        downloadFlow.notifyFileTransferFinish(fileTask, stoppedFileResult, batchResultInfo)
    }

    /**
     * Called after a successful download. It drops waiting tasks for the same path that
     * fileComparator ranks below the finished file. Matches are collected first and removed
     * afterwards, so the wait map is not changed while it is being iterated.
     */
    private fun stopSmallerSizeTasks(fileData: GFileMetaData) {
        synchronized(lock) {
            val waitingTaskFiles = waitMap
            val unFinishTasks = mutableMapOf<String, GFileTransferTask>()
            for ((key, value) in waitingTaskFiles) {
                if (value.file.filePath == fileData.filePath) {
                    if (fileComparator.compare(value.file, fileData) < 0) {
                        unFinishTasks[key] = value
                    }
                }
            }
            unFinishTasks.forEach { (key, value) ->
                GLog.d(TAG) { "[FileTransfer][stopSmallerSizeTask] ${PathMask.mask(fileData.filePath)}" }
                waitMap.remove(key)
                notifyManualStop(value, null)
            }
        }

    }

    fun stopAll() {
        GLog.d(TAG, "[FileTransfer][stopAll] stopAll")

        synchronized(lock) {
            // The same map instance, not a copy. Every waiting task is notified before the map is
            // cleared.
            val waitMapSnapshot = waitMap

            waitMapSnapshot.forEach {
                notifyManualStop(it.value, null)
            }

            waitMap.clear()
            GLog.d(TAG, "[FileTransfer][stopAll] wait queue cleared")

            val runningMapSnapshot = runningMap

            // Running tasks stay in runningMap here and are removed when they report their end.
            runningMapSnapshot.forEach {
                GLog.d(TAG) { "[FileTransfer][stopAll] runningMap stopTransferFile path:${PathMask.mask(it.value.file.filePath)}" }
                it.value.stop(false)
            }
        }

    }

    /**
     * Checks each running task's own canStart() result and stops, without the pause flag, each
     * task that no longer passes it.
     */
    fun stopByLimitIfNeed() {
        synchronized(lock) {
            runningMap.forEach {
                if (!it.value.canStart().isSuccess) {
                    GLog.d(TAG) { "[FileTransfer][stopByLimitIfNeed] runningMap stopTransferFile path:${PathMask.mask(it.value.file.filePath)}" }
                    it.value.stop(false)
                }
            }
        }
    }

    /**
     * Running tasks are searched first, so a batch id attached to both a running and a waiting
     * task only affects the running one.
     */
    fun stopTask(taskId: Int) {
        synchronized(lock) {
            val stopTask: GFileTransferTask? =
                runningMap.values.firstOrNull { task: GFileTransferTask ->
                    task.batchInfoList.any { it.id == taskId }
                }
            if (stopTask == null) {
                val waitTask: GFileTransferTask? =
                    waitMap.values.firstOrNull { task: GFileTransferTask ->
                        task.batchInfoList.any { it.id == taskId }
                    }
                if (waitTask == null) {
                    GLog.d(
                        TAG,
                        "[FileTransfer] stopTask failed , waitMap and runningMap not contain the taskId = $taskId"
                    )
                    return
                }
                // Removes only this batch's callback. The task itself is dropped only when no
                // other batch still waits on it.
                val cancelBatchInfo = waitTask.cancelCallback(taskId)
                if ((cancelBatchInfo != null) && (waitTask.batchInfoList.size == 0)) {
                    //所有的callback 都被终止
                    GLog.d(TAG) { "[FileTransfer] stopTask waitMap cancelable stop task file path : ${PathMask.mask(waitTask.file.filePath)}" }
                    notifyManualStop(waitTask, null)
                    waitMap.remove(waitTask.file.id)
                } else {
                    //有的callback 可能已经不在这里
                    if (cancelBatchInfo != null) {
                        // Other batches still need this file, so only the cancelled batch is told
                        // it was stopped and the task stays queued.
                        notifyManualStop(waitTask, cancelBatchInfo)
                    }
                }
            } else {
                // A running task is stopped as soon as any one of its batches is cancelled, even
                // if other batches remain.
                val res = stopTask.cancelCallback(taskId)
                if (res != null) {
                    GLog.d(TAG) { "[FileTransfer] stopTask runningMap cancelable stop task file path : ${PathMask.mask(stopTask.file.filePath)}" }
                    stopTask.stop(false)
                }
            }
        }
    }

    /**
     * Loops until no waiting task can start. Each pass picks the first task in sorted order whose
     * path is not already running and that passes canStart, then moves it to runningMap under the
     * lock and starts it outside the selection step. Only that first eligible task is tested, so a
     * lower-ranked task never jumps ahead of one that is blocked by canStart.
     */
    private fun startWaitingTasks() {
        while (true) {
            val waitTask: GFileTransferTask?
            synchronized(lock) {
                // first waiting task whose file path is not being transferred right now
                waitTask = waitMap.sortedList.firstOrNull { waitTask: GFileTransferTask ->
                    runningMap.values.firstOrNull { it.file.filePath == waitTask.file.filePath } == null
                }?.takeIf { canStart(it) }
                    ?.also {
                        waitMap.remove(it.file.id)
                        runningMap[it.file.id] = it
                    }
            }
            if (waitTask != null) {
                startTask(waitTask)
            } else {
                break
            }
        }
    }


    /**
     * A map that keeps sortedList in taskComparator order. Writes through put, putAll, replace and
     * remove(key, value) rebuild the whole list, remove(key) deletes just that entry, and every
     * other member goes straight to the backing map.
     */
    private inner class SortedTaskMap(
        private val map: MutableMap<String, GFileTransferTask> = HashMap(),
    ) : MutableMap<String, GFileTransferTask> by map {

        /**
         * Built from the empty default map at construction, so it stays empty until the first
         * write.
         */
        var sortedList = map.values.toMutableList()

        private fun sortWaitList() {
            sortedList = map.values.toList().sortedWith(taskComparator).toMutableList()
        }

        override fun clear() {
            map.clear()
            sortedList = mutableListOf()
        }

        override fun put(key: String, value: GFileTransferTask): GFileTransferTask? {
            val task = map.put(key, value)
            sortWaitList()
            return task
        }

        override fun putAll(from: Map<out String, GFileTransferTask>) {
            map.putAll(from)
            sortWaitList()
        }

        override fun replace(key: String, value: GFileTransferTask): GFileTransferTask? {
            val task = map.replace(key, value)
            sortWaitList()
            return task
        }

        override fun remove(key: String, value: GFileTransferTask): Boolean {
            val removeResult = map.remove(key, value)
            sortWaitList()
            return removeResult
        }

        /**
         * Removing an element keeps the rest in order, so no re-sort is needed.
         */
        override fun remove(key: String): GFileTransferTask? {
            val task = map.remove(key)
            task?.let {
                sortedList.remove(it)
            }
            return task
        }
    }

    /**
     * Refuses to start when any running task is a big file, or when both the next task and a
     * running task are at LOW priority or below. Otherwise it requires a free slot. Example:
     * parallelFileCount = 3 with two running normal-priority tasks gives true. A LOW task while a
     * LOW task runs gives false whatever the count.
     */
    private fun canStart(nextTask: GFileTransferTask): Boolean {
        var notParallel = false
        for ((_, runningTask) in runningMap) {
            // 1. 正在下载大文件
            if (runningTask.file.isBigFile) {
                GLog.d(
                    TAG,
                    "[FileTransfer][canStart] running task -> ${runningTask.file.id} running big file task, not parallel, nextTask = ${nextTask.file.id}"
                )
                notParallel = true
                break
            }
            // 2. 正在下载低优先级任务，并且本次任务也是低优先级，不并发 （低优先级单文件上限为1）
            if (nextTask.priorityType.value <= TransferPriority.LOW.value && runningTask.priorityType.value <= TransferPriority.LOW.value) {
                GLog.d(
                    TAG,
                    "[FileTransfer][canStart] ${runningTask.file.id} running low priority task, not parallel for new low priority task, nextTask = ${nextTask.file.id}"
                )
                notParallel = true
                break
            }
        }
        val ret = !notParallel && runningMap.size < parallelFileCount
        GLog.d(
            TAG,
            "[FileTransfer][canStart] ${nextTask.file.id} -->" + " notParallel=$notParallel" + " runningMap size:${runningMap.size}" + " parallelFileCount:$parallelFileCount" + " canStart:$ret"
        )
        return ret
    }

    /**
     * Returns running tasks to pause so the request can start. The result is built in a set, so a
     * task matched by several rules is listed once.
     */
    private fun findTasksToPause(
        nextPriority: TransferPriority,
        requestedList: List<GFileMetaData>
    ): List<GFileTransferTask> {

        /**
        1. 相同文件使用低t优先级的任务:理论最多可能存在一个
        2. 新增传输大文件，则等待传输的大文件中，不包括已经完成的
        3. 新增传输文件为非大文件：
        * 3-1 当前传输任务中还有空的token名额，则不需要暂停，等待排队即可；
        * 3-2 无空token名额，此时低优先级的任务，都需要暂停，让等待区优先级高的任务进来
        */


        val needStopTasks = mutableSetOf<GFileTransferTask>()

        // 1. 相同文件使用低优先级的任务
        val lowPriorityTasks = mutableListOf<GFileTransferTask>()
        runningMap.forEach { (_, runningTask) ->
            val hasSameFilePath = requestedList.any { it.filePath == runningTask.file.filePath }
            if (hasSameFilePath) {
                // Strictly lower priority only. An equal-priority transfer of the same path keeps
                // running, and startWaitingTasks will not start the new one beside it.
                val isLowPriority = runningTask.priorityType.value < nextPriority.value
                if (isLowPriority) {
                    lowPriorityTasks.add(runningTask)
                }
            }
        }
        if (lowPriorityTasks.isNotEmpty()) {
            lowPriorityTasks.forEach { task ->
                GLog.d(TAG) {
                    "[getNeedPauseTask] lower priority same path task ${
                        PathMask.mask(task.file.filePath)
                    }"
                }
            }
            needStopTasks.addAll(lowPriorityTasks)
        }

        val requestedIds = requestedList.map { it.id }

        //2. 如果请求中有大文件，考虑高优请求停掉低优大文件
        val bigFileInRequested = requestedList.firstOrNull { it.isBigFile }
        if (bigFileInRequested == null) { //请求队列中没有大文件,只有全小文件
            //找到其中的一个请求大文件，和优先级
            //排除掉本次请求中（这些都已经在等待队列中了，不用取消传输）
            val bigFileInRunning = runningMap.values.
                    firstOrNull {
                        // For big files, equal priority is enough to be paused, unlike the strict
                        // comparison used for small files below. On a match only this one big task
                        // is added, and the method returns without the slot check.
                        it.file.isBigFile &&
                                (it.priorityType.value <= nextPriority.value || nextPriority == TransferPriority.MAX) &&
                                it.file.id !in requestedIds
                    }

            if (bigFileInRunning != null) {
                needStopTasks.add(bigFileInRunning)
                return needStopTasks.toList()
            }

            // 3-1 当前传输任务中还有空的token名额，则不需要暂停，等待排队即可；
            val canAdd = parallelFileCount - runningMap.size
            //   --预估放到等待队列，等待队列一共多少任务数
            //   --数量足够，不需要抢占式队列
            if (needStopTasks.size + canAdd >= requestedList.size) {
                return needStopTasks.toList()
            }

            //3-2 返回无大文件，没有空闲token 时，把正在运行的，比本次请求低优先级的所有小文件任务， 暂停停掉
            //这里只需要停掉 根据本次请求数量，决定的抢占队列的任务
            val needPriorityToStopFileNum = requestedList.size
            //按序，找出前needPriorityToStopFileNum个排序好的Task, 对他们停止传输
            val sortedTasks: List<GFileTransferTask> = runningMap
                .filter { it.value.priorityType.value < nextPriority.value || nextPriority == TransferPriority.MAX }
                .values
                .toMutableList()
                .apply { sortWith(Comparator { task1, task2 -> taskComparator.compare(task2, task1) }) }
                .let { if (it.size > needPriorityToStopFileNum) it.subList(0, needPriorityToStopFileNum) else it }

            needStopTasks.addAll(sortedTasks)
            return needStopTasks.toList()

        } else {
            //正在传输任务中，所有所有小于当前最低优先级的都停掉，给大文件传输留Token
            //有大文件则不需要 空闲token 的确认，只要优先级大于，存在的大文件传输，就让位
            val tasksToStop = runningMap.values.filter { task ->
                (task.priorityType.value < nextPriority.value || nextPriority == TransferPriority.MAX) &&
                        task.file.id !in requestedIds
            }

            // A request containing a big file pauses every lower-priority running task that is not
            // part of the request, whether or not slots are free, because canStart refuses to
            // start anything beside a running big file.
            needStopTasks.addAll(tasksToStop)
            return needStopTasks.toList()
        }
    }

    fun onTaskFinish(
        transferTask: GFileTransferTask,
        fileTransferResult: GFileTransferResult
    ) {
        synchronized(lock) {
            // Removal comes first, so the retried task and the queue drain below see a free slot.
            runningMap.remove(transferTask.file.id)
            if (!fileTransferResult.isSuccess && transferTask.shouldRetryAfterStop) {
                GLog.d(TAG, "[FileTransfer][retryTask] shouldRetryAfterStop --> ${transferTask.file.id}")
                // The retry is not reported to downloadFlow. It goes back into the sorted queue
                // under its current priority.
                waitMap[transferTask.file.id] = transferTask
            } else {
                if (fileTransferResult.isSuccess) {
                    addDownloadedRecord(transferTask.file)
                    // Runs after the record is written, so any later request for a smaller file on
                    // this path is also skipped for the next 5 seconds.
                    stopSmallerSizeTasks(transferTask.file)
                }
                downloadFlow.notifyFileTransferFinish(transferTask, fileTransferResult)
            }
        }
        // Called outside the lock. Each iteration takes the lock again on its own.
        startWaitingTasks()
    }

    private fun addDownloadedRecord(file: GFileMetaData) {
        synchronized(lock) {
            downloadedRecords[file.filePath] = DownloadedRecord(file, SystemClock.elapsedRealtime())
        }
    }

    /**
     * Passed straight to downloadFlow without taking the lock.
     */
    fun onTaskProgress(transferTask: GFileTransferTask, p: Double) {
        downloadFlow.notifyFileTransferProgress(transferTask, p)
    }

    private fun startTask(transferTask: GFileTransferTask) {
        GLog.d(TAG) { "[FileTransfer][startTask] start task file path: ${PathMask.mask(transferTask.file.filePath)}" }
        if (TaskResult<Any>(true).isSuccess) {
            synchronized(lock) {
                // startWaitingTasks has already put the task in runningMap, so this put only
                // overwrites the same entry.
                runningMap[transferTask.file.id] = transferTask
                AppScope.launch(Dispatchers.IO) {
                    // The task reports its end and progress through onTaskFinish and onTaskProgress.
                    transferTask.start(null)
                }
            }
        } else {
            // The task is removed from runningMap and reported as manually stopped, then the queue
            // is drained again so the freed slot does not stay idle.
            GLog.d(TAG) { "[FileTransfer][startTask] cancel task file path: ${PathMask.mask(transferTask.file.filePath)}" }
            synchronized(lock) {
                runningMap.remove(transferTask.file.id)
                notifyManualStop(transferTask, null)
            }
            // 如果limit 限制了，这里手动回收该任务
            // 同时防空转，这次任务也没了，可以再次 startWaitingTasks 去传一下
            startWaitingTasks()
        }
    }

    /**
     * Uses SystemClock.elapsedRealtime timestamps, so changes to the wall clock do not affect the
     * 5-second window.
     */
    private data class DownloadedRecord(val file: GFileMetaData, var downloadFinishTime: Long)

    companion object {
        const val TAG = "GFileTransferScheduler"
        /**
         * Five seconds, counted in elapsed-realtime milliseconds.
         */
        private const val CLEAR_DOWNLOADED_RECORD_DURATION = 5 * 1000L
    }
}
