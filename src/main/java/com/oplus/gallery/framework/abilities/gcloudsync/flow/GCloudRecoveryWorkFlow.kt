/*
 * Runs metadata recovery as a work flow. The constructor installs a GMetaDataRecoveryTask as the
 * running task, onRunning drives it through repeated passes, and the start and end hooks write the
 * metadata sync record to GCloudSyncStatusManager. The shared result field carries each pass's
 * output into the next call to start. It is also what onRunningEnd records and, on failure,
 * reports to tracking.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.flow

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.ConditionManager
import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncStatusManager
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseWorkFlow
import com.oplus.gallery.framework.abilities.gcloudsync.base.FlowPriority
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.gcloudsync.task.GMetaDataRecoveryTask
import com.oplus.gallery.framework.abilities.gcloudsync.utils.CodeStateConvertor

class GCloudRecoveryWorkFlow(
    isFullRecovery: Boolean,
    appContext: Context,
    flowPriority: FlowPriority,
    conditionManager: ConditionManager
) : BaseWorkFlow(appContext, flowPriority, conditionManager) {
    override var logTag: String = TAG
    /**
     * Starts as a failure, so when no task is set, onRunning returns this error unchanged.
     */
    override var result: TaskResult<*> = TaskResult<Any?>(false, TaskResultCode.META_DATA_SYNC_ERROR)

    init {
        runningTask = GMetaDataRecoveryTask(appContext, TaskState.PENDING, isFullRecovery, conditionManager)
    }

    override fun onRunning(): TaskResult<*> {
        val runningTask = runningTask ?: return result
        // Each pass feeds the previous result back into the task. A pass that succeeds with
        // META_DATA_SYNC_HAS_MORE triggers another pass, unless the task has been moved to STOP in
        // the meantime.
        do {
            result = runningTask.start(result)
        } while (result.isSuccess && result.code == TaskResultCode.META_DATA_SYNC_HAS_MORE &&
            runningTask.taskState != TaskState.STOP)
        GLog.d(logTag, "onRunning result:$result")
        return result
    }

    override fun onRunningEnd() {
        GCloudSyncStatusManager.setMetaDataSyncRecord(TaskResult(result.isSuccess, result.code as TaskResultCode))
        // Only failures are tracked. The result code must be a TaskResultCode, or the cast throws.
        if (!result.isSuccess) GCloudSyncTrackHelper.trackSyncResult(CodeStateConvertor.INSTANCE.convertStateCodeForTrack
            (result.code as TaskResultCode), null, null, null, "google")
    }

    override fun onRunningStart() {
        GCloudSyncStatusManager.setMetaDataSyncRecord(TaskResult(true,
            TaskResultCode.RESULT_SYNC_META_DATA_START))
    }

    companion object {
        private const val TAG: String = "GCloudRecoveryWorkFlow"
    }
}
