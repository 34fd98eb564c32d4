/*
 * Provides the skeleton of a workflow. start() returns canStart()'s result when it refuses;
 * otherwise it calls onRunningStart, onRunning and onRunningEnd in that order and returns the
 * result field. start() discards the value onRunning returns, so subclasses must store their
 * outcome in result. stop() only forwards to whichever task runningTask holds.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.ConditionManager
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode.META_DATA_SYNC_ERROR
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode.META_DATA_SYNC_SUCCESS

abstract class BaseWorkFlow(
    val appContext: Context,
    val flowPriority: FlowPriority,
    val conditionManager: ConditionManager
) : ICloudSyncWorkFlow {

    companion object {
    }

    @Volatile
    open var result: TaskResult<*> = TaskResult<Any?>(false, META_DATA_SYNC_ERROR)

    var runningTask: ICloudSyncTask? = null

    open var logTag: String = "BaseWorkFlow"

    open fun canStart(): TaskResult<*> {
        return TaskResult<Any?>(true, META_DATA_SYNC_SUCCESS)
    }

    override fun start(): TaskResult<*> {
        val canStart = canStart()
        if (!canStart.isSuccess) {
            GLog.d(logTag, "start failed, canStart = $canStart")
            return canStart
        } else {
            onRunningStart()
            onRunning()
            onRunningEnd()
            return result
        }
    }

    override fun stop() {
        // Does nothing while no task is set.
        runningTask?.stop()
    }

    open fun onRunningStart() {
    }

    open fun onRunning(): TaskResult<*> {
        return TaskResult<Any?>(false, META_DATA_SYNC_ERROR)
    }

    open fun onRunningEnd() {
    }
}
