/*
 * Schedules cloud file uploads and downloads for the sync SDK. Each request becomes or joins a
 * TransferTask keyed by file key; the task waits in a priority queue and moves to a running map
 * when canStart and the sync-allow check permit it. enqueue and execute add tasks under one lock
 * and pick running tasks to pause for higher-priority or big-file work. They then call
 * triggerQueue, which starts downloads before uploads; SDK calls run one at a time on a
 * single-thread dispatcher. Several requests can share one task through their TransferCallbacks,
 * and a request's batch result is released once every key in its check map has a result. A task
 * that finishes with pause code 100, or with a manual stop while still RUNNING, goes back to the
 * wait queue. Other results reach the callbacks, and triggerQueue runs again.
 */
package com.oplus.cloudkitlib.file

import android.os.Process
import android.os.SystemClock
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.CustomCloudKitError
import com.oplus.cloudkitlib.base.SyncLock
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.strategy.ParallelDownloadCountStrategy
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.net.URI
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * parallelFileCount caps how many tasks of one type canStart lets run at once, and
 * getNeedPauseTasks also uses it as the slot count. syncAllow is asked with a task's source right
 * before the task starts, and again for running tasks in stopByLimitIfNeed.
 */
class FileTransferTaskManager(val envConfig: EnvConfig, private val parallelFileCount: Int, private val syncAllow: ISyncAllow) {
    companion object {
        const val TAG = "FileTransferTaskManager"
        /**
         * Finishes a task that the SDK is not transferring by passing a stop error to all of its
         * callbacks through onFinishFromWait. A null limitCode gives the manual-stop error for the
         * file's direction; a non-null one gives the limit error carrying that code. Updating the
         * queues is left to the caller.
         */
        private fun finishWaitingTaskWithError(
            manager: FileTransferTaskManager, task: TransferTask, limitCode: Int?
        ) {
            task.onFinishFromWait(
                task.cloudIOFile,
                task.cloudIOFile.getCloudDataType(),
                manager.buildStopError(task.cloudIOFile, limitCode)
            )
        }
    }

    /**
     * Set from the return value of startCloudSyncService, so a false result makes the next
     * startTransferFile try to start the service again.
     */
    @Volatile
    private var serviceStarted = false
    /**
     * Holds the downloadSpec and the parallelCount that canStart applies to low-priority
     * downloads.
     */
    private val downloadCountStrategy: ParallelDownloadCountStrategy =
        ParallelDownloadCountStrategy()
    val isFastDownloadMode: Boolean
        get() = downloadCountStrategy.isFastDownloadMode

    /**
     * Listeners receive the caller's own file objects, after TransferCallback copies cacheUri,
     * cloudId and checkPayload into them. When several requests share one task, per-file onFinish
     * and onProgress are passed on only by the first attached callback, except that cancelCallback
     * reports the cancelled one directly. batchResult goes to each request once all of its own
     * files are done.
     */
    interface ICallBack<T : CloudIOFile> {
        /**
         * 批量完成回调，所有文件都成功或者失败后的批量回调
         */
        fun batchResult(
            successList: List<T>,
            failedList: List<CloudIOErrorFile<T>>,
            cloudDataType: CloudDataType
        )

        /**
         * 某个文件传输后的回调
         *
         * @param result            操作的文件
         * @param cloudDataType     数据类型
         * @param customCloudKitError CustomCloudKitError类型，包含操作的结果及相关错误码
         */
        fun onFinish(result: T, cloudDataType: CloudDataType, customCloudKitError: CustomCloudKitError)

        /**
         * 某个文件传输过程中的进度回调
         *
         * @param result        操作文件
         * @param cloudDataType 数据类型
         * @param progress      进度
         */
        fun onProgress(result: T, cloudDataType: CloudDataType, progress: Double)
    }

    /**
     * INIT when built, RUNNING after onStart, CANCELED after stopTransferFile calls onCancel,
     * FINISH after the base onFinish; onFinishFromWait leaves the state unchanged. Only RUNNING
     * versus CANCELED changes behaviour, in the MANUAL_STOP branch of the task's onFinish.
     */
    enum class TaskState {
        INIT, RUNNING, CANCELED, FINISH
    }

    /**
     * Holds the tasks handed to the SDK, keyed by file key. A stopped task stays here until its
     * onFinish removes it, so it still counts against the limits and still blocks a start for the
     * same path. This map is changed only while holding lock.
     */
    private val runningMap: MutableMap<String, TransferTask> = HashMap()
    /**
     * Orders pending tasks through TransferTask.compareTo. PriorityQueue does not reorder an
     * element whose priority changes, so addTask removes and re-adds a task whose priority it
     * raises. Kept in step with waitMap.
     */
    private val waitQueue: PriorityQueue<TransferTask> = PriorityQueue()
    /**
     * Holds the same waiting tasks as waitQueue, keyed by task id (the file key), for lookup when
     * a request joins, is stopped or is superseded by a larger download.
     */
    private val waitMap: MutableMap<String, TransferTask> = HashMap()
    /**
     * Maps each TransferCallback id to the caller's file so stop(taskId) can rebuild the key.
     * addTask adds entries under lock, while TransferCallback.onFinish removes them without it;
     * the map is concurrent.
     */
    private val idToFile: MutableMap<Int, CloudIOFile> = ConcurrentHashMap()

    /**
     * downloadFinishTime is a SystemClock.elapsedRealtime value, checked against the 5000 ms
     * window in addTask.
     */
    private data class DownloadedRecord(val file: CloudIOFile, var downloadFinishTime: Long)

    /**
     * 记录最近下载的文件，如果短时间内有相同的文件下载，直接跳过
     */
    private val recentlyDownloaded: MutableMap<String, DownloadedRecord> = LinkedHashMap()
    /**
     * Guards runningMap, waitQueue, waitMap and recentlyDownloaded. stop, stopAll and the task's
     * onFinish call finishWaitingTaskWithError while holding it, so those callbacks run under this
     * lock.
     */
    private val lock = Any()

    /** 单线程调度器，串行调用SDK */
    private val dispatcher: ExecutorCoroutineDispatcher by lazy {
        // One thread runs every SDK transferFile and stopTransferFile call in submission order, so
        // a stop launched after a start runs after it. Each call is bracketed by
        // LongBgTaskQuotaManager add and remove.
        Executors.newSingleThreadExecutor(PriorityThreadFactory("singleInvokeSDK", Process.THREAD_PRIORITY_DEFAULT)).asCoroutineDispatcher()
    }

    /**
     * Adds one file without waiting and returns the TransferCallback id that stop(taskId) accepts.
     * A file skipped as recently downloaded still gets an id but no idToFile entry, so
     * stop(taskId) on it only logs, and its listener gets no callback from this request.
     */
    fun <T : CloudIOFile> enqueue(
        source: Int, priority: TransferPriority, file: T, callback: ICallBack<T>
    ): Int {
        GLog.d(TAG) {
            "[enqueue] insert data priority:$priority syncType:${typeName(file.type)}" +
                    " path: ${PathMask.mask(file.filePath)}"
        }
        // With a one-key batch map, the single file's finish also completes the batch, so
        // batchResult follows with a one-element list.
        val batchResultCheckMap = HashMap<String, CloudKitError?>(1)
        batchResultCheckMap[file.getKey(file.getCloudDataType())] = null
        val successList: MutableList<T> = mutableListOf()
        val failList = mutableListOf<CloudIOErrorFile<T>>()
        val transferCallBack = TransferCallback(
            callback, batchResultCheckMap, file, successList, failList
        )
        // Adding the task and choosing tasks to pause share one lock, so the pause list matches
        // the maps the task was just added to; the stops are issued after the lock is released.
        val needPauseTasks = synchronized(lock) {
            if (addTask(source, priority, file, transferCallBack, null)) {
                // fileCount is 1 here, so the free-slot rule in getNeedPauseTasks picks at most
                // one lower-priority task.
                getNeedPauseTasks(priority, mutableListOf(file).size, listOf(file))
            } else {
                batchResultCheckMap.remove(file.getKey(file.getCloudDataType()))
                null
            }
        }

        needPauseTasks?.forEach { task ->
            GLog.d(
                TAG,
                "[enqueue] need pause task file path: ${PathMask.mask(task.cloudIOFile.filePath)} priority=${task.priority}"
            )
            // stopType 2 with limit code 100 pauses the task. 100 is also the bizSubErrorCode for
            // which the task's onFinish puts it back in the wait queue instead of finishing its
            // callbacks.
            stopTransferFile(
                task, task.cloudIOFile.getCloudDataType(),
                2, 100
            )
        }
        // Paused tasks stay in runningMap until their onFinish runs, so the new task may only
        // start later, from the triggerQueue at the end of that onFinish.
        triggerQueue()
        return transferCallBack.id
    }

    /**
     * 停止传输文件
     */
    private fun stopTransferFile(task: TransferTask, cloudDataType: CloudDataType, stopType: Int, limitErrorCode: Int) {
        GLog.d(
            TAG,
            "[stopTransferFile] path: ${PathMask.mask(task.cloudIOFile.filePath)} stopType: $stopType " +
                    " priority: ${task.priority} cloudThumbInfo: ${task.cloudIOFile.cloudThumbInfo}"
        )
        // CANCELED is set before the SDK call is queued, so a later MANUAL_STOP finish does not
        // re-queue the task unless addTask marks it RUNNING again.
        task.onCancel()
        AppScope.launch(dispatcher) {
            LongBgTaskQuotaManager.add(ContextGetter.context, "FileTransferTaskManager.stopTransferFile")
            OCloudSyncApi.apiClient.stopTransferFile(task.cloudIOFile, cloudDataType, stopType, limitErrorCode)
            LongBgTaskQuotaManager.remove(ContextGetter.context, "FileTransferTaskManager.stopTransferFile")
        }
    }

    /**
     * Only used to label log lines.
     */
    fun typeName(type: Int): String {
        return when (type) {
            CloudIOType.UPLOAD.type -> "upload"
            CloudIOType.DOWNLOAD.type -> "download"
            else -> "unknown"
        }
    }

    /**
     * Download candidates are tried before upload candidates on every trigger.
     */
    fun triggerQueue() {
        triggerByType(CloudIOType.DOWNLOAD.type)
        triggerByType(CloudIOType.UPLOAD.type)
    }

    /**
     * 设置并行下载数策略
     */
    fun initParallelDownloadCountStrategy(downloadSpec: DownloadSpec) {
        downloadCountStrategy.downloadSpec = downloadSpec
    }

    /**
     * 触发队列事件，尝试从队列中选择任务执行
     *
     * @param type 任务类型，目前支持下载和上传
     */
    private fun triggerByType(type: Int) {
        // Starts tasks of one type until no candidate qualifies; each pass moves at most one task
        // from waiting to running.
        while (true) {
            GLog.d(TAG, "[trigger] type: ${typeName(type)} waitQueue size:${waitQueue.size}")

            // 保证挑选和队列msg操作原子性
            val task: TransferTask? = synchronized(lock) {
                // sorted() copies the queue and orders it with compareTo. The scan then takes the
                // first task of this type whose path has no task in runningMap, so a same-path
                // task waits even when its key differs.
                val candidate = waitQueue.sorted().firstOrNull {
                    it.type == type && runningMap.values.none { path ->
                        path.cloudIOFile.filePath == it.cloudIOFile.filePath
                    }
                }
                // Only this first candidate is checked; if canStart refuses it, the loop ends for
                // this type even when a later task could have started.
                if (candidate != null && canStart(candidate)) {
                    waitQueue.remove(candidate)
                    waitMap.remove(candidate.id)
                    runningMap[candidate.id] = candidate
                    candidate
                } else {
                    null
                }
            }
            if (task == null) break

            synchronized(lock) {
                waitMap.remove(task.id)
            }
            GLog.d(
                TAG,
                "[start] path: ${PathMask.mask(task.cloudIOFile.filePath)}  " +
                        "priority:${task.priority.name}"
            )

            // Checked outside the lock. A rejected task is taken out of runningMap again and
            // finished with the limit error.
            val allowResult = syncAllow.onCheckAllowToSync(task.source)
            if (!allowResult.isSuccess) {
                synchronized(lock) {
                    runningMap.remove(task.id)
                }
                val cloudKitError = buildStopError(task.cloudIOFile, allowResult.resultCode)
                GLog.d(TAG, "[start] allowResult fail. path: ${PathMask.mask(task.cloudIOFile.filePath)}")
                task.onFinishFromWait(
                    task.cloudIOFile, task.cloudIOFile.getCloudDataType(), cloudKitError
                )
                // The nested triggerQueue rescans both types; this loop then goes on looking for
                // the next candidate of its own type.
                triggerQueue()
            } else {
                GLog.d(
                    TAG,
                    "[start] allowResult isSuccess syncType:${typeName(task.type)}" +
                            " path: ${PathMask.mask(task.cloudIOFile.filePath)} priority:${task.priority.name}"
                )
                // For tasks built in addTask the file key equals task.id, so this put rewrites the
                // same entry. startTransferFile runs while the lock is still held, though its SDK
                // call is only queued on the dispatcher.
                synchronized(lock) {
                    val key = task.cloudIOFile.getKey(task.cloudIOFile.getCloudDataType())
                    runningMap[key] = task
                    startTransferFile(task)
                }
            }
        }
    }

    /** 开始传输文件 */
    private fun startTransferFile(task: TransferTask) {
        GLog.d(
            TAG,
            "[startTransferFile] type: ${typeName(task.type)} path: ${
                PathMask.mask(task.cloudIOFile.filePath)}" +
                    " priority: ${task.priority} cloudThumbInfo: ${task.cloudIOFile.cloudThumbInfo}" +
                    " isServiceStarted: $serviceStarted"
        )
        // RUNNING lets a later MANUAL_STOP finish re-queue the task rather than finish it.
        task.onStart()
        if (!serviceStarted) {
            serviceStarted = OCloudSyncApi.startCloudSyncService()
        }
        // A MAX-priority start sets the SDK's force-sync mark and cancels its IO speed limiter
        // before the transfer is queued; nothing in this class resets them.
        if (task.priority == TransferPriority.MAX) {
            OCloudSyncApi.apiClient.setForceSyncMark(true)
            OCloudSyncApi.apiClient.cancelIOSpeedLimiter()
        }

        // The task itself is the SDK listener, so progress and finish arrive through its
        // onProgress and onFinish overrides.
        AppScope.launch(dispatcher) {
            LongBgTaskQuotaManager.add(ContextGetter.context, "FileTransferTaskManager.startTransferFile")
            OCloudSyncApi.apiClient.transferFile(
                task.cloudIOFile, task.cloudIOFile.getCloudDataType(), task
            )
            LongBgTaskQuotaManager.remove(
                ContextGetter.context, "FileTransferTaskManager.startTransferFile"
            )
        }
    }

    /**
     * Applies three limits, and all of them must pass. It reads runningMap without taking lock;
     * triggerByType calls it while holding the lock.
     */
    fun canStart(task: TransferTask): Boolean {
        var parallel = true

        // 1.已有低优先级上传任务运行时，新的低优先级上传任务不并行
        for ((_, runningTask) in runningMap) {
            // Example: with one LOW upload running, a second upload at LOW or below is refused
            // even if parallelFileCount leaves room. A higher-priority upload is not affected by
            // this rule.
            if ((task.type == CloudIOType.UPLOAD.type) &&
                (runningTask.type == CloudIOType.UPLOAD.type) &&
                (task.priority.value <= TransferPriority.LOW.value) &&
                (runningTask.priority.value <= TransferPriority.LOW.value)
            ) {
                parallel = false
                GLog.d(TAG, "[canStart] running low priority task, not parallel for new low priority task")
                break
            }
        }

        // 2.当前下载/上传任务数达到阈值，不并行
        val typeCount = runningMap.filterValues {
            it.type == task.type
        }.size
        // Example: parallelFileCount 2 with two downloads in runningMap, counting ones being
        // stopped, gives 2 < 2 false, so no third download starts.
        val parallelCount = typeCount < parallelFileCount


        // 3.低优先级下载任务数受并行下载策略限制
        var parallelDownloadCount = true
        var runningDownLowCount = 0
        // Only downloads at LOW or below fall under the strategy's count; higher-priority
        // downloads skip this rule.
        if (task.type == CloudIOType.DOWNLOAD.type && task.priority.value <= TransferPriority.LOW.value) {
            val runningDownLowTasks = runningMap.filterValues {
                it.type == CloudIOType.DOWNLOAD.type && it.priority.value <= TransferPriority.LOW.value
            }
            runningDownLowCount = runningDownLowTasks.size
            // This uses <, so with a strategy count of 2 no third low-priority download starts
            // while two are running.
            parallelDownloadCount = runningDownLowCount < downloadCountStrategy.parallelCount
        }
        val canStart = parallel && parallelCount && parallelDownloadCount
        GLog.d(TAG) {
            "[canStart] canParallel=$parallel runningCount:${runningMap.size} parallelFileCount:${parallelFileCount}" +
                    " canStart:$canStart " + " runningDownLowCount: $runningDownLowCount"
        }
        return canStart
    }

    /**
     * 找出为新任务让路需要暂停的运行中任务
     */
    private fun getNeedPauseTasks(
        priority: TransferPriority, fileCount: Int, cloudIOFileList: List<CloudIOFile>
    ): List<TransferTask> {
        // Collects the running tasks to stop so the new files can run sooner, and the set drops
        // duplicates. The first rule picks any running task for the same path as a new file whose
        // priority is strictly lower than the request's.
        val needPauseTasks = LinkedHashSet<TransferTask>()
        // 同路径且优先级更低的运行中任务
        runningMap.values.filter { task ->
            cloudIOFileList.firstOrNull { it.filePath == task.cloudIOFile.filePath }?.let {
                task.priority.value < priority.value
            } ?: false
        }.takeIf { it.isNotEmpty() }?.let { tasks ->
            for (task in tasks) {
                GLog.d(TAG, "[getNeedPauseTask] lower priority same path task ${PathMask.mask(task.cloudIOFile.filePath)}")
            }
            needPauseTasks.addAll(tasks)
        }
        // These keys keep the big-file rules from picking a task for one of the same keys.
        val keys = cloudIOFileList.map { it.getKey(it.getCloudDataType()) }
        // first() throws on an empty list, so callers pass a non-empty one; the first file's type
        // stands for the whole list.
        val type = cloudIOFileList.first().type
        // When none of the new files is big, one running big file of the same type is paused. It
        // must have equal or lower priority, or any priority if the request is MAX. In that case
        // the slot rule below is skipped.
        if (cloudIOFileList.none { it.isBigFile() }) {
            // 新文件都不是大文件时，优先暂停一个同类型的大文件任务
            val bigFileTask = runningMap.values.firstOrNull {
                it.type == type && it.cloudIOFile.isBigFile() &&
                        (it.priority.value <= priority.value || priority == TransferPriority.MAX) &&
                        !keys.contains(it.cloudIOFile.getKey(it.cloudIOFile.getCloudDataType()))
            }
            if (bigFileTask != null) {
                GLog.d(TAG, "[getNeedPauseTask] lower priority big file task ${PathMask.mask(bigFileTask.cloudIOFile.filePath)}")
                needPauseTasks.add(bigFileTask)
            } else {
                // Example: parallelFileCount 3, two downloads running and one new download give
                // freeCount 1; 0 + 1 >= 1, so nothing more is paused. With three running,
                // freeCount is 0, and a running download of strictly lower priority is chosen.
                val freeCount = parallelFileCount - runningMap.filterValues { it.type == type }.size
                if (needPauseTasks.size + freeCount >= fileCount) {
                    return needPauseTasks.toList()
                }
                // Unlike the big-file search, equal priority does not qualify here unless the
                // request is MAX.
                val lowerTasks = runningMap.mapNotNull { (_, value) ->
                    value.takeIf {
                        it.type == type && (it.priority.value < priority.value || priority == TransferPriority.MAX)
                    }
                }
                val pauseTasks = if (lowerTasks.isEmpty()) {
                    emptyList()
                } else {
                    val sortedTasks = lowerTasks.sortedWith { task1, task2 ->
                        task1.priority.value.compareTo(task2.priority.value)
                    }
                    // At most fileCount tasks are taken, lowest priority value first.
                    if (sortedTasks.size > fileCount) sortedTasks.subList(0, fileCount) else sortedTasks
                }
                needPauseTasks.addAll(pauseTasks)
            }
        } else {
            // When any new file is big, a running task is paused if it has the same type or is
            // itself a big file, has lower priority (or the request is MAX), and is not for one of
            // the new keys.
            runningMap.mapNotNull { (_, value) ->
                val isSameTypeOrBigFile = value.type == type || value.cloudIOFile.isBigFile()
                val isLowerPriority = value.priority.value < priority.value || priority == TransferPriority.MAX
                value.takeIf {
                    isSameTypeOrBigFile && isLowerPriority &&
                            !keys.contains(it.cloudIOFile.getKey(it.cloudIOFile.getCloudDataType()))
                }
            }.takeIf { it.isNotEmpty() }?.let { tasks ->
                for (task in tasks) {
                    GLog.d(TAG, "[getNeedPauseTask] lower priority task ${PathMask.mask(task.cloudIOFile.filePath)}")
                }
                needPauseTasks.addAll(tasks)
            }
        }
        return needPauseTasks.toList()
    }

    /**
     * 单个文件的传输回调，同一批文件共用批量结果检查表和成功/失败列表
     */
    inner class TransferCallback<T : CloudIOFile>(
        private val callback: ICallBack<T>,
        private val batchResultCheckMap: MutableMap<String, CloudKitError?>,
        private val file: T,
        private val successList: MutableList<T>,
        private val failedList: MutableList<CloudIOErrorFile<T>>
    ) {
        /**
         * Set by addTask to the request's SyncLock for execute and to null for enqueue, so only
         * execute callers are released through it.
         */
        var syncLock: SyncLock? = null
        /**
         * This object's hashCode. enqueue returns it, idToFile uses it as the key, and
         * cancelCallback uses it to find this callback.
         */
        val id: Int = hashCode()

        /**
         * reportResult is true for the task's first callback. Each callback records its own file's
         * result in the shared batch map and completes the batch when no key is left null.
         */
        fun onFinish(
            cloudIOFile: CloudIOFile, cloudDateType: CloudDataType,
            customCloudKitError: CustomCloudKitError, reportResult: Boolean
        ) {
            GLog.d(
                TAG,
                "[onFinish] path:${PathMask.mask(cloudIOFile.filePath)} cacheUri:${cloudIOFile.cacheUri}"
            )
            // Copies the SDK's results onto the caller's object, so the lists and listener calls
            // carry the updated cacheUri, cloudId and checkPayload.
            file.cacheUri = cloudIOFile.cacheUri
            file.cloudId = cloudIOFile.cloudId
            file.checkPayload = cloudIOFile.checkPayload

            // Only the first callback attached to a task reports the file to its ICallBack. Later
            // callbacks, possibly from other batches, update their batch bookkeeping and
            // SyncLock, and report their own batch result.
            if (reportResult) {
                callback.onFinish(file, cloudDateType, customCloudKitError)
            }

            var currentCallBackResultFinish = true
            // Every callback of one request shares the map and both lists, so they are updated
            // under the map's monitor.
            synchronized(batchResultCheckMap) {
                if (customCloudKitError.cloudKitError.isSuccess) {
                    successList.add(file)
                } else {
                    failedList.add(
                        CloudIOErrorFile(file, customCloudKitError)
                    )
                }
                // A key that already held a result does not complete the batch a second time.
                if (batchResultCheckMap.put(file.getKey(cloudDateType), customCloudKitError.cloudKitError) != null) {
                    currentCallBackResultFinish = false
                }
                // Example: files A and B give {A: null, B: null}. A's finish leaves B null, so
                // nothing is reported; B's finish completes the batch with both lists.
                for ((_, value) in batchResultCheckMap) {
                    if (value == null) {
                        GLog.d(TAG, "[callBatchList] callBatchCallBack wait batch callback")
                        currentCallBackResultFinish = false
                        break
                    }
                }
            }

            if (currentCallBackResultFinish) {
                // When debug switch 306 is on for envConfig, the throw skips batchResult,
                // notifyFinish and the idToFile removal below.
                if (CloudDebugUtil.isDebug(envConfig, 306)) {
                    GLog.d(TAG, "[callBatchList] execute debug on DOWNLOAD_INTERRUPT_BATCH")
                    // 调试开关：通过异常中断批量回调
                    throw InterruptedException("DOWNLOAD_INTERRUPT_BEFORE")
                }
                GLog.d(TAG, "[callBatchList] successList size:${successList.size} failedList size:${failedList.size}")
                callback.batchResult(successList, failedList, cloudDateType)
                // SyncResult(true, 0) when every file succeeded; otherwise the result is built
                // from the failed list.
                val syncResult = if (failedList.isEmpty()) SyncResult(true, 0) else SyncResult(failedList)
                GLog.d(TAG, "[callBatchList] syncLock.notifyFinish:${syncResult.resultCode}")
                // This releases the waitReturn in execute; enqueue callbacks have no lock.
                syncLock?.notifyFinish(syncResult)
            }
            // After this, stop(taskId) with this id finds no file and only logs.
            idToFile.remove(id)
        }

        /**
         * report is true only for the task's first callback, so other requests sharing the task
         * get no progress.
         */
        fun onProgress(cloudIOFile: CloudIOFile, cloudDateType: CloudDataType, progress: Double, report: Boolean) {
            GLog.d(
                TAG,
                "[onProgress] path:${PathMask.mask(cloudIOFile.filePath)} progress:$progress"
            )
            if (report) {
                callback.onProgress(file, cloudDateType, progress)
            }
        }
    }

    /**
     * One transfer of one file key, shared by every request for that key. As the SDK listener, it
     * passes each event on to its callbacks. addTask creates it as an anonymous subclass whose
     * onFinish handles re-queueing before calling this one.
     */
    open inner class TransferTask(
        val id: String,
        val cloudIOFile: CloudIOFile,
        var priority: TransferPriority,
        var createTime: Long,
        callback: TransferCallback<*>,
        val source: Int,
        var taskState: TaskState = TaskState.INIT
    ) : CloudIOFileListener, Comparable<TransferTask> {
        /**
         * Copy-on-write, so each loop below walks a snapshot and a callback added meanwhile is not
         * visited in that pass.
         */
        private val callbacks = CopyOnWriteArrayList<TransferCallback<*>>()
        val type: Int = cloudIOFile.type

        init {
            callbacks.add(callback)
        }

        fun addCallback(transferCallBack: TransferCallback<*>) {
            callbacks.add(transferCallBack)
        }

        /**
         * Returns true only when the task has a single callback, telling the caller to stop the
         * whole transfer; that callback's id is not compared. With more callbacks, it finishes
         * just the matching one with the given error, removes it and returns false so the transfer
         * goes on for the others. With no callbacks it returns false.
         */
        fun cancelCallback(
            callbackId: Int, dataType: CloudDataType, cloudKitError: CustomCloudKitError
        ): Boolean {
            if (callbacks.isEmpty()) {
                GLog.d(TAG, "[cancelCallback] callbacks is empty")
                return false
            }
            if (callbacks.size > 1) {
                val targetCallback = callbacks.find { it.id == callbackId }
                GLog.d(
                    TAG,
                    "[cancelCallback] callbackId:$callbackId path: ${PathMask.mask(cloudIOFile.filePath)} cloudKitError:$cloudKitError"
                )
                targetCallback?.onFinish(cloudIOFile, dataType, cloudKitError, true)
                callbacks.removeIf { it.id == callbackId }
                return false
            }
            return true
        }

        /**
         * Equality is by id (the file key), so PriorityQueue.remove and the pause set match tasks
         * by key. The class check passes between tasks because addTask builds each one from the
         * same anonymous class.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            val task = other as TransferTask
            return id == task.id
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        fun onCancel() {
            taskState = TaskState.CANCELED
        }

        /**
         * Each callback gets the SDK error wrapped with its bizSubErrorCode, and only the first
         * reports per-file to its listener. The state becomes FINISH after all callbacks have run.
         */
        override fun onFinish(
            file: CloudIOFile,
            cloudDateType: CloudDataType,
            cloudKitError: CloudKitError
        ) {
            GLog.d(
                TAG,
                "[onFinish] file=${PathMask.mask(file.filePath)} cloudKitError=$cloudKitError"
            )
            for ((index, callback) in callbacks.withIndex()) {
                callback.onFinish(
                    file, cloudDateType,
                    CustomCloudKitError(cloudKitError, cloudKitError.bizSubErrorCode), index == 0
                )
            }
            taskState = TaskState.FINISH
        }

        /**
         * Finishes tasks that end without an SDK result: ones stopped while waiting, refused by
         * syncAllow, or superseded by a larger download.
         */
        fun onFinishFromWait(file: CloudIOFile, cloudDateType: CloudDataType, cloudKitError: CustomCloudKitError) {
            GLog.d(TAG, "[onFinishFromWait] syncType:${typeName(file.type)} path: ${PathMask.mask(cloudIOFile.filePath)}")
            for ((index, callback) in callbacks.withIndex()) {
                callback.onFinish(file, cloudDateType, cloudKitError, index == 0)
            }
        }

        override fun onProgress(
            file: CloudIOFile,
            cloudDateType: CloudDataType,
            progress: Double
        ) {
            for ((index, callback) in callbacks.withIndex()) {
                callback.onProgress(file, cloudDateType, progress, index == 0)
            }
        }

        fun onStart() {
            taskState = TaskState.RUNNING
        }

        /**
         * Ordering comes from TransferTaskComparator; waitQueue and the sorted() scan in
         * triggerByType both rely on it.
         */
        override fun compareTo(other: TransferTask): Int {
            return TransferTaskComparator.compare(this, other)
        }
    }


    /**
     * 根据传输类型和限制码构建停止传输的错误
     */
    private fun buildStopError(file: CloudIOFile, limitCode: Int?): CustomCloudKitError {
        // Example: an upload with limitCode null gives STOP_UPLOAD_MANUAL, and a download with
        // limitCode 100 gives STOP_DOWNLOAD_LIMIT carrying 100. Any type other than upload is
        // treated as a download.
        val cloudKitError: CustomCloudKitError
        if (file.type == CloudIOType.UPLOAD.type) {
            cloudKitError = if (limitCode == null) {
                CustomCloudKitError(CloudKitError.STOP_UPLOAD_MANUAL)
            } else {
                CustomCloudKitError(CloudKitError.STOP_UPLOAD_LIMIT, limitCode)
            }
        } else {
            cloudKitError = if (limitCode == null) {
                CustomCloudKitError(
                    CloudKitError.STOP_DOWNLOAD_MANUAL
                )
            } else {
                CustomCloudKitError(CloudKitError.STOP_DOWNLOAD_LIMIT, limitCode)
            }
        }
        return cloudKitError
    }

    /**
     * isUrgent maps to MAX. Besides queue order, MAX lets the pause rules pick running tasks of
     * any priority and makes startTransferFile lift the IO speed limiter.
     */
    fun <T : CloudIOFile> execute(
        source: Int, isUrgent: Boolean, files: List<T>, callback: ICallBack<T>
    ): SyncResult {
        val priority = if (isUrgent) TransferPriority.MAX else TransferPriority.DEFAULT
        return execute(source, priority, files, callback)
    }

    /**
     * Adds a batch of files and returns the batch SyncResult obtained through syncLock; the empty
     * and all-skipped cases return success at once.
     */
    fun <T : CloudIOFile> execute(
        source: Int, priority: TransferPriority, files: List<T>, callback: ICallBack<T>
    ): SyncResult {
        // An empty list reports an empty batch right away, with CloudDataType.PRIVATE as the type.
        if (files.isEmpty()) {
            callback.batchResult(files, mutableListOf(), CloudDataType.PRIVATE)
            return SyncResult(true, 0)
        } else {
            val syncLock = SyncLock()
            var paramsNum = 0

            // One null entry per file key, with duplicate keys collapsing into one entry. Keys of
            // skipped files are removed below so the batch can complete without them.
            val batchResultCheckMap = HashMap<String, CloudKitError?>()
            for (cloudIOFile in files) {
                batchResultCheckMap[cloudIOFile.getKey(cloudIOFile.getCloudDataType())] = null
            }
            GLog.d(TAG, "[execute] insert ${files.size} data priority:$priority ")
            val successList: MutableList<T> = mutableListOf()
            val failList = mutableListOf<CloudIOErrorFile<T>>()

            // Every file is added and the pause list computed under one lock, so triggerQueue
            // cannot start part of the batch in between.
            val needPauseTasks = synchronized(lock) {
                for (uploadFile in files) {
                    val transferCallBack = TransferCallback(
                        callback, batchResultCheckMap, uploadFile, successList, failList
                    )
                    val result = addTask(source, priority, uploadFile, transferCallBack, syncLock)
                    if (result) {
                        paramsNum += 1
                    } else {
                        batchResultCheckMap.remove(uploadFile.getKey(uploadFile.getCloudDataType()))
                    }
                }
                // fileCount is files.size, which still counts skipped files.
                if (paramsNum > 0) {
                    getNeedPauseTasks(priority, files.size, files)
                } else {
                    null
                }
            }
            // If every file was skipped as recently downloaded, no callback will fire, so success
            // is returned without waiting.
            if (paramsNum == 0) {
                return SyncResult(true, 0)
            }

            needPauseTasks?.forEach { task ->
                GLog.d(TAG, "[execute] need pause task file path: ${PathMask.mask(task.cloudIOFile.filePath)}")
                stopTransferFile(
                    task, task.cloudIOFile.getCloudDataType(), 2,
                    100
                )
            }

            triggerQueue()
            // Returns what syncLock.waitReturn() yields; the matching notifyFinish is in
            // TransferCallback.onFinish, once the batch map has no null entry.
            return syncLock.waitReturn()
        }
    }


    /**
     * Called with lock held. Returns false only when a download is skipped because the same path
     * just finished at equal or larger size. Otherwise the callback joins a waiting or running
     * task with the same key, or a new task is queued.
     */
    private fun <T : CloudIOFile> addTask(
        source: Int, priority: TransferPriority, cloudIOFile: T, callback: TransferCallback<T>,
        syncLock: SyncLock?
    ): Boolean {
        callback.syncLock = syncLock
        val key = cloudIOFile.getKey(cloudIOFile.getCloudDataType())
        when {
            // When joining a waiting task, the request's callback is added. If the new priority is
            // higher or is MAX, the task takes it and createTime is refreshed.
            waitMap.containsKey(key) -> {
                GLog.d(TAG) { "[addTask] waitMap contains key file syncType:${typeName(cloudIOFile.type)} priority:$priority path: ${PathMask.mask(cloudIOFile.filePath)}" }
                val existed = waitMap[key]
                existed?.addCallback(callback)
                if (existed != null) {
                    // 新请求优先级更高或者要求最大优先级时，更新已存在任务的优先级和创建时间
                    if (priority.value > existed.priority.value || priority == TransferPriority.MAX) {
                        existed.priority = priority
                        existed.createTime = System.currentTimeMillis()

                        waitQueue.remove(existed)
                        waitQueue.add(existed)  // 重新插入以按新的优先级排序
                    }
                }

            }

            // When joining a running task, priority rises only for a strictly higher value, with
            // no MAX case, and nothing is re-sorted because the task is not in waitQueue.
            runningMap.containsKey(key) -> {
                GLog.d(TAG, "[addTask] runningMap contains key file path :${PathMask.mask(cloudIOFile.filePath)}")
                val existed = runningMap[key]
                if (existed != null) {
                    if (priority.value > existed.priority.value) {
                        existed.priority = priority
                        existed.createTime = System.currentTimeMillis()
                    }
                    existed.addCallback(callback)
                    // Marking the task RUNNING again means that, if it was being stopped, a
                    // MANUAL_STOP finish re-queues it for this request instead of finishing the
                    // callbacks.
                    existed.onStart()
                }
            }
            else -> {
                // 1.同路径文件5秒内已下载过相同或更大尺寸时，跳过本次请求
                if (cloudIOFile.type == CloudIOType.DOWNLOAD.type) {
                    // Entries older than 5000 ms are dropped first, so the map only holds recent
                    // downloads.
                    val iterator = recentlyDownloaded.entries.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        if (SystemClock.elapsedRealtime() - entry.value.downloadFinishTime > 5000) {
                            iterator.remove()
                        }
                    }
                    // Example: a download of a path finished at elapsed 10000 ms. A request at
                    // 13000 ms is within 5000 ms and is skipped if the recorded file compares >=
                    // the request by DownloadFileSizeComparator. At 16000 ms the entry is pruned
                    // and the request is queued.
                    recentlyDownloaded[cloudIOFile.filePath]?.let {
                        if (SystemClock.elapsedRealtime() - it.downloadFinishTime <= 5000 &&
                            DownloadFileSizeComparator().compare(it.file, cloudIOFile) >= 0
                        ) {
                            GLog.e(
                                TAG,
                                "[addTask] skip, path:${PathMask.mask(cloudIOFile.filePath)}," +
                                        " same or bigger size file just been downloaded, please check request size"
                            )
                            // This returns before idToFile is filled; the caller then removes this
                            // key from its batch map.
                            return false
                        }
                    }
                }

                GLog.d(
                    TAG,
                    "[addNewTaskToWaitQueue] file syncType:${
                        typeName(
                            cloudIOFile.type
                        )
                    } path :${PathMask.mask(cloudIOFile.filePath)}"
                )
                val currentTimestamp = System.currentTimeMillis()
                // The file key becomes the task id, which is why waitMap and runningMap are
                // indexed by either; key!! throws if getKey returned null.
                val task = object : TransferTask(
                    key!!, cloudIOFile, priority, currentTimestamp, callback, source
                ) {
                    override fun onFinish(
                        file: CloudIOFile, cloudDateType: CloudDataType, cloudKitError: CloudKitError
                    ) {
                        synchronized(lock) {
                            // The task leaves runningMap before any branch below, so a re-queued
                            // task is only in the wait structures.
                            runningMap.remove(file.getKey(cloudDateType))
                            if (cloudKitError.isSuccess) {
                                // 停止等待中的同路径更小尺寸下载任务
                                if (cloudIOFile.type == CloudIOType.DOWNLOAD.type) {
                                    // The elapsedRealtime record lets addTask skip equal or
                                    // smaller repeat requests for this path for 5000 ms.
                                    recentlyDownloaded[file.filePath] = DownloadedRecord(
                                        file, SystemClock.elapsedRealtime()
                                    )
                                    // Waiting downloads of the same path that compare smaller than
                                    // the finished file are removed from both wait structures,
                                    // then finished with the manual download stop error.
                                    val needStopTasks = waitMap.filterValues {
                                        it.cloudIOFile.filePath == file.filePath &&
                                                DownloadFileSizeComparator().compare(
                                                    it.cloudIOFile, file
                                                ) < 0
                                    }
                                    val stoppedTasks = mutableListOf<TransferTask>()
                                    for ((key, value) in needStopTasks) {
                                        GLog.d(TAG, "[stopSmallerSizeDownloadTask] ${PathMask.mask(file.filePath)}")
                                        waitMap.remove(key)
                                        waitQueue.remove(value)
                                        stoppedTasks.add(value)
                                    }
                                    for (stoppedTask in stoppedTasks) {
                                        finishWaitingTaskWithError(
                                            this@FileTransferTaskManager,
                                            stoppedTask,
                                            null
                                        )
                                    }
                                }
                            }
                        }
                        // bizSubErrorCode 100, the limit code used for pauses in enqueue and
                        // execute, puts the task back in the wait queue. The task keeps its
                        // callbacks and priority, and no result is reported.
                        if (cloudKitError.bizSubErrorCode == 100) {
                            GLog.d(TAG, "[addTask] onFinish: error code is LIMIT_PAUSE_ERROR_CODE refresh in queue. filePath: ${PathMask.mask(file.filePath)} cloudKitError:$cloudKitError")
                            synchronized(lock) {
                                waitQueue.add(this)
                                waitMap[id] = this
                            }
                        } else if (cloudKitError.bizErrorCode == CloudBizError.MANUAL_STOP.code &&
                            this.taskState == TaskState.RUNNING
                        ) {
                            // A MANUAL_STOP while the task is still RUNNING, for example after
                            // addTask joined it during a stop, is re-queued the same way. A task
                            // left CANCELED by stopTransferFile falls through and finishes.
                            GLog.d(TAG, "[addTask] onFinish: error code is MANUAL_STOP refresh in queue. filePath: ${PathMask.mask(file.filePath)} cloudKitError:$cloudKitError")
                            synchronized(lock) {
                                waitQueue.add(this)
                                waitMap[id] = this
                            }
                        } else {
                            GLog.d(TAG, "[addTask] onFinish: filePath :${PathMask.mask(file.filePath)} cloudKitError:$cloudKitError")
                            // All other results, success included, go to every callback through
                            // the base onFinish.
                            super.onFinish(file, cloudDateType, cloudKitError)
                        }
                        //任务完成后,继续寻找等待任务 进行后续操作,无论成功失败 都应该执行
                        triggerQueue()
                    }
                }
                waitQueue.add(task)
                waitMap[task.id] = task
                GLog.d(TAG, "[addNewTaskToWaitQueue] add to waitQueue size=${waitQueue.size}")
            }
        }
        // Recorded for every accepted request, new or joined, keyed by the callback id that
        // enqueue returns.
        idToFile[callback.id] = cloudIOFile
        return true
    }

    /**
     * Stops files by key for every request sharing them. Running tasks get an SDK stop with
     * stopType 1 and code 0, and their callbacks are left to the task's onFinish. Waiting tasks
     * are finished at once with the manual stop error. Files found in neither map are ignored.
     */
    fun stop(files: List<CloudIOFile>) {
        if (files.isEmpty()) {
            GLog.d(TAG, "[stopFiles] file list is empty")
            return
        }
        synchronized(lock) {
            for (cloudFile in files) {
                val key = cloudFile.getKey(cloudFile.getCloudDataType())
                if (runningMap.containsKey(key)) {
                    val targetTask = runningMap[key]
                    GLog.d(TAG, "[stopFiles] runningMap remove " + PathMask.mask(cloudFile.filePath))
                    targetTask?.let { stopTransferFile(it, cloudFile.getCloudDataType(), 1, 0) }
                } else if (waitMap.containsKey(key)) {
                    val waitingTask = waitMap[key]
                    if (waitingTask != null) {
                        GLog.d(TAG, "[stopFiles] waitMap remove  " + PathMask.mask(cloudFile.filePath))
                        finishWaitingTaskWithError(this, waitingTask, null)
                    }
                    if (waitingTask != null) {
                        waitQueue.remove(waitingTask)
                    }
                    waitMap.remove(key)
                }
            }
        }
    }

    fun stopAll() {
        GLog.d(TAG, "[stopAll] stopAll")
        synchronized(lock) {
            // Each waiting task's callbacks get the manual stop error before the queues are
            // cleared.
            for ((_, waitingTask) in waitMap) {
                finishWaitingTaskWithError(this, waitingTask, null)
            }
            waitQueue.clear()
            waitMap.clear()
            GLog.d(TAG, "[stopAll] wait queue cleared")
            // Running tasks are only asked to stop; they stay in runningMap until their onFinish
            // runs.
            for ((_, value) in runningMap) {
                GLog.d(TAG, "[stopAll] runningMap stopTransferFile path:${value.cloudIOFile.filePath}")
                stopTransferFile(value, value.cloudIOFile.getCloudDataType(), 1, 0)
            }
        }
    }

    /**
     * 重新检查运行中的任务是否允许同步，不允许的按限制停止
     */
    fun stopByLimitIfNeed() {
        // envConfig only controls logging here.
        if (envConfig == EnvConfig.PROCESS_TEST) {
            GLog.d(TAG, "[stopTransferIfNeed]")
        }
        synchronized(lock) {
            // Each running task's source is checked again. A refused task is paused with stopType
            // 2 and the refusal's resultCode as the limit code, and it stays in runningMap until
            // its onFinish.
            for ((_, task) in runningMap) {
                val syncResult = syncAllow.onCheckAllowToSync(task.source)
                if (!syncResult.isSuccess) {
                    if (envConfig == EnvConfig.PROCESS_TEST) {
                        GLog.d(
                            TAG,
                            "[stopTransferIfNeed] stopTransferFile  ${PathMask.mask(task.cloudIOFile.filePath)} "
                        )
                    }
                    stopTransferFile(task, task.cloudIOFile.getCloudDataType(), 2, syncResult.resultCode)
                }
            }
        }
    }

    /**
     * @param netSpeed 当前网速
     */
    fun tryAdjustParallelCountBySpeed(netSpeed: Long) {
        // The strategy's parallelCount is what canStart compares running low-priority downloads
        // against, read at each start decision.
        downloadCountStrategy.tryAdjustParallelCountBySpeed(netSpeed)
    }

    /**
     * 根据任务id停止任务
     *
     * @param taskId enqueue返回的回调id，用于找到对应的cloudIOFile
     */
    fun stop(taskId: Int) {
        // Cancels one request, not necessarily the transfer. When other requests share the task,
        // only this id's callback is finished with the manual stop error; otherwise the whole task
        // is stopped.
        GLog.d(TAG, "[stop] $taskId")
        synchronized(lock) {
            // A null entry means the id was never accepted or its callback already finished.
            val cloudIOFile = idToFile[taskId]
            if (cloudIOFile == null) {
                GLog.d(TAG, "[stop] task already cancel or not in queue or cloudIOFile is null")
                return
            }
            val key = cloudIOFile.getKey(cloudIOFile.getCloudDataType())
            if (runningMap.containsKey(key)) {
                val targetTask = runningMap[key]
                targetTask?.let {
                    // For a sole callback on a running task, the SDK is told to stop and the file
                    // at the task's cacheUri, if set, is deleted. The callback's result comes
                    // later through the task's onFinish.
                    if (it.cancelCallback(taskId, it.cloudIOFile.getCloudDataType(), buildStopError(cloudIOFile, null))) {
                        GLog.d(TAG, "[stop] runningMap cancelable stop task file path : ${PathMask.mask(it.cloudIOFile.filePath)}")
                        stopTransferFile(it, it.cloudIOFile.getCloudDataType(), 1, 0)
                        val cacheUri = it.cloudIOFile.cacheUri
                        if (cacheUri.isNullOrEmpty()) {
                            return
                        }
                        val uri = URI(cacheUri)
                        File(uri).delete()
                    }
                }

            } else if (waitMap.containsKey(key)) {
                val waitingTask = waitMap[key]
                waitingTask?.let {
                    // For a sole callback on a waiting task, the callback is finished at once and
                    // the task is removed from both wait structures.
                    if (it.cancelCallback(taskId, it.cloudIOFile.getCloudDataType(), buildStopError(cloudIOFile, null))) {
                        GLog.d(TAG, "[stop] waitMap cancelable stop task file path : ${PathMask.mask(it.cloudIOFile.filePath)}")
                        finishWaitingTaskWithError(this, it, null)
                        waitQueue.remove(it)
                        waitMap.remove(key)
                    }
                }
            } else {
                GLog.d(TAG, "[stop] waitMap and runningMap not contain the taskId")
            }
        }
    }
}
