/*
 * Provides a template for one sync step: start() marks the task RUNNING, checks canStart(), runs
 * the subclass's execute() with the previous step's result, then marks it FINISH. A task already
 * in STOP skips all of this. taskState reads and writes the public state field, so both names
 * always hold the same value.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base

import android.content.Context
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode.META_DATA_SYNC_ERROR
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode.META_DATA_SYNC_SUCCESS
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState.FINISH
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState.PENDING
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState.RUNNING
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState.STOP

abstract class BaseTask(
    val appContext: Context, var state: TaskState = PENDING
) : ICloudSyncTask {

    override var taskState: TaskState
        get() = state
        set(value) {
            state = value
        }

    override fun canStart(): TaskResult<Any?> {
        return TaskResult<Any?>(true, META_DATA_SYNC_SUCCESS)
    }

    override fun start(preTaskResult: TaskResult<*>?): TaskResult<*> {
        return if (taskState == STOP) {
            // A stopped task passes the previous step's result through unchanged, or a failure
            // when there is none.
            preTaskResult ?: TaskResult<Any?>(false, META_DATA_SYNC_ERROR)
        } else {
            taskState = RUNNING
            val canStart = canStart()
            if (canStart.isSuccess) {
                val result = execute(preTaskResult)
                taskState = FINISH
                result
            } else {
                // A refused check still ends in FINISH, and its result is returned in place of
                // what execute() would have produced.
                taskState = FINISH
                canStart
            }
        }
    }

    abstract fun execute(preTaskResult: TaskResult<*>?): TaskResult<*>
}
