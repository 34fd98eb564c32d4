/*
 * Picks which recycle-bin task to run from a sync mode and a sync type, choosing among recycle,
 * restore and delete tasks. canStart and onRunning both go through runMatchingTasks, each passing
 * a different action on the chosen task. When the mode and type match an entry, only that entry's
 * task is used. Otherwise every task is tried in list order, and the first failure stops the run.
 * The task objects are created once per flow and shared by both calls.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.flow

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.ConditionManager
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseTask
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseWorkFlow
import com.oplus.gallery.framework.abilities.gcloudsync.base.FlowPriority
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.task.GDeleteTask
import com.oplus.gallery.framework.abilities.gcloudsync.task.GRecycleTask
import com.oplus.gallery.framework.abilities.gcloudsync.task.GRestoreTask
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 回收站相关的同步流程，按同步模式与同步类型选择要执行的任务
 */
class GCloudBackupWorkFlow(
    private val syncMode: String,
    private val syncType: String,
    appContext: Context,
    priority: FlowPriority,
    conditionManager: ConditionManager
) : BaseWorkFlow(appContext, priority, conditionManager) {

    /**
     * equals and hashCode are written by hand because the data class defaults compare syncTypes by
     * array identity. Comparing by contents lets two entries with equal type lists count as equal.
     */
    data class ExecuteInfo(
        val supportIncrementSyncMode: String = "",
        val syncTypes: Array<String>,
        val task: BaseTask
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ExecuteInfo
            if (supportIncrementSyncMode != other.supportIncrementSyncMode) return false
            if (!syncTypes.contentEquals(other.syncTypes)) return false
            if (task != other.task) return false
            return true
        }

        override fun hashCode(): Int {
            var result = supportIncrementSyncMode.hashCode()
            result = 31 * result + syncTypes.contentHashCode()
            result = 31 * result + task.hashCode()
            return result
        }
    }

    /**
     * Built on first use from ContextGetter.context. canStart and onRunning therefore act on the
     * same three task instances.
     */
    private val executeInfos by lazy {
        arrayListOf(
            ExecuteInfo( "sync_recycle", arrayOf("sync_type_delete_photo"), GRecycleTask(ContextGetter.context)),
            ExecuteInfo( "sync_recycle", arrayOf("sync_type_restore_photo","sync_type_restore_all_photo"), GRestoreTask(ContextGetter.context)),
            ExecuteInfo("sync_recycle", arrayOf("sync_type_delete_recycle_photo","sync_type_delete_recycle_all"), GDeleteTask(ContextGetter.context))
        )
    }

    /**
     * Example: mode `sync_recycle` with type `sync_type_restore_all_photo` matches the second
     * entry, so only the restore task's action runs. The same mode with an unknown type logs an
     * error and falls through to the loop. A different mode skips the log and goes straight to the
     * loop.
     */
    fun runMatchingTasks(caller: String,
                         action:(ExecuteInfo)->TaskResult<*>): TaskResult<*> {
        executeInfos.filter { it.supportIncrementSyncMode == syncMode }
            .takeIf { it.isNotEmpty() }
            ?.let { infos ->
                infos.firstOrNull { it.syncTypes.contains(syncType) }?.let {
                    return action(it)
                }
                GLog.e(TAG, "matchToExecute $caller syncMode:$syncMode, error syncType:$syncType")
            }
        // In the fallback loop, the first failing result is returned. If every task succeeds, the
        // last task's result is returned; the starting value would survive only if the list were
        // empty.
        var taskResult: TaskResult<*> = TaskResult<Any>(true, TaskResultCode.META_DATA_SYNC_SUCCESS)
        for(task in executeInfos){
            taskResult = action(task)
            if(!taskResult.isSuccess){
                return taskResult
            }
        }
        return taskResult
    }

    /**
     * 是否可以开始执行匹配的任务
     */
    override fun canStart(): TaskResult<*> = runMatchingTasks("canStart"){it.task.canStart()}

    /**
     * 执行匹配的任务
     */
    override fun onRunning(): TaskResult<*> = runMatchingTasks("onRunning"){it.task.start()}

    companion object {
        private const val TAG = "GCloudBackupWorkFlow"
    }
}
