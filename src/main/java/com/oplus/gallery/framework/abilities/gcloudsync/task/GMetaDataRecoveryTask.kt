/*
 * Pulls cloud metadata into local storage one query per run, and only once the condition manager
 * allows media sync. The first execute asks for a full query and then resets queryAll, so every
 * later run is incremental. A non-empty page is saved and reported as HAS_MORE. An empty page
 * triggers the deleted-metadata query, whose ids are removed locally before SUCCESS is reported.
 * Whenever the server answers NEED_FULL_SYNC, local metadata is cleared and a full query is
 * repeated.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.ConditionManager
import com.oplus.gallery.framework.abilities.gcloudsync.GDataOperator
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseTask
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi

class GMetaDataRecoveryTask(
    appContext: Context,
    state: TaskState = TaskState.PENDING,
    private var queryAll: Boolean,
    private val conditionManager: ConditionManager
) : BaseTask(appContext, state) {

    /**
     * Passes the condition manager's result through unchanged; the only extra step is logging the
     * code when it fails.
     */
    override fun canStart(): TaskResult<Any?> {
        val ret = conditionManager.checkAllowToSyncMediaFile()
        if (!ret.isSuccess) {
            GLog.e(TAG, "canStart fail: code = ${ret.code}")
        }
        return ret
    }

    override fun execute(pre: TaskResult<out Any?>?): TaskResult<out Any?> {
        // The flag is reset after the call, so only the first execute on this instance sends a
        // full query even when that query fails.
        return syncMetadata(queryAll).also { queryAll = false }
    }

    override fun stop() {
        taskState = TaskState.STOP
    }

    private fun syncMetadata(queryAll: Boolean): TaskResult<Any?> {
        // Starts as a failure, so every early return below reports META_DATA_SYNC_ERROR with
        // isSuccess false.
        val taskResult = TaskResult<Any?>(false, TaskResultCode.META_DATA_SYNC_ERROR)
        var apiResult = GCloudSyncApi.queryMetadata(queryAll)
        // The server demands a full sync: drop the local metadata and query everything again
        if (apiResult.code == GCloudSyncApi.ApiResultCode.NEED_FULL_SYNC && !queryAll) {
            GDataOperator.clearMetaData()
            apiResult = GCloudSyncApi.queryMetadata(true)
        }
        // Checks the retried result when a full sync was forced, but the log still prints the
        // original queryAll argument.
        if (!apiResult.isSuccess) {
            GLog.e(TAG) {
                "syncMetadata fail, code:${apiResult.code}, isFull:$queryAll"
            }
            return taskResult
        }
        val metaDataList = apiResult.data
        // Success with null data is treated as a failure and keeps the error code.
        if (metaDataList != null) {
            GLog.d(TAG) {
                "syncMetadata success, queryAll:$queryAll count:${metaDataList.size}"
            }
            // Saved before the emptiness check, so an empty list is also passed to saveMetadata.
            GDataOperator.saveMetadata(metaDataList)
            // An empty page means all metadata has been fetched; apply the deletions next
            if (metaDataList.isEmpty()) {
                val apiDeletedResult = GCloudSyncApi.queryDeletedMetadata()
                // A full-sync demand here also clears local metadata and restarts from a full
                // query; that nested result is returned as the result of this call.
                if (apiDeletedResult.code == GCloudSyncApi.ApiResultCode.NEED_FULL_SYNC) {
                    GDataOperator.clearMetaData()
                    return syncMetadata(true)
                } else if (!apiDeletedResult.isSuccess) {
                    GLog.d(TAG) {
                        "syncDeletedMetadata fail, code:${apiDeletedResult.code}"
                    }
                } else {
                    GLog.d(TAG) {
                        "syncDeletedMetadata success, count:${apiDeletedResult.data?.size}"
                    }
                    val metadataList = apiDeletedResult.data
                    if (metadataList != null) {
                        GDataOperator.deleteMetaData(metadataList)
                    }
                }
                // Set even when the deleted query failed, so a failed deletion pass still ends as
                // SUCCESS.
                taskResult.code = TaskResultCode.META_DATA_SYNC_SUCCESS
            } else {
                // A page with items means more may remain; because queryAll was already reset, the
                // next execute continues incrementally.
                taskResult.code = TaskResultCode.META_DATA_SYNC_HAS_MORE
            }
            taskResult.isSuccess = true
        } else {
            GLog.e(TAG) {
                "syncMetadata fail, data is null, queryAll:$queryAll"
            }
        }
        return taskResult
    }

    companion object {
        private const val TAG = "GMetaDataRecoveryTask"
    }
}
