/*
 * Builds its work list from two database queries run in order, the second limited by an IN clause
 * over the first's ids. It then sends the remaining ids to GCloudSyncApi.restoreMetadata and hands
 * a non-empty reply to GDataOperator.saveMetadata. One TaskResult is created before any remote
 * call and returned from every exit. That result stays successful when there is nothing to restore
 * and is marked failed only when the cloud returns no metadata. stop only changes taskState.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task

import android.content.Context
import com.oplus.aiunit.vision.ListSizeUtils
import com.oplus.aiunit.vision.OutlineUtils
import com.oplus.aiunit.vision.StringBuilderUtils
import com.oplus.aiunit.vision.createQueryBuilder
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.StringListConverter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import com.oplus.gallery.framework.abilities.gcloudsync.GDataOperator
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseTask
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi

/**
 * A background task that restores the metadata of cloud items from the cloud and saves it locally.
 *
 * 从云端恢复云端条目的元数据并保存到本地的后台任务。
 *
 * Global ids that are cloud-only, not trashed and in cloud data status 2 are collected;
 * ids that also exist as trashed records are removed before the metadata is requested.
 *
 * 收集仅在云端、未删除且云端数据状态为 2 的 global id；在请求元数据前去除同时存在于回收站记录中的 id。
 */
internal class GRestoreTask(appContext: Context) :
    BaseTask(appContext, state = TaskState.PENDING) {

    override fun execute(result: TaskResult<*>?): TaskResult<*> {
        // The list is mutable because ids found on trashed records are later removed from it in
        // place; the query yields one entry per distinct global id.
        val localHashList: MutableList<String> = createQueryBuilder<ArrayList<String>>(0, 0)
            .setProjection(arrayOf("DISTINCT _global_id"))
            .setWhere(
                StringBuilder(DatabaseUtils.getOnlyCloudWhere()).append(" AND ")
                    .append(DatabaseUtils.getFilterOutTrashedWhere(null)).append(" AND ")
                    .append("_cloud_data_status=2")
                    .toString()
            )
            .setConvert(StringListConverter("_global_id"))
            .build()
            .exec()
        // All three return paths share this object, so its success flag stays true unless the
        // cloud reply below is null or empty.
        val taskResult = TaskResult<Any?>(true, TaskResultCode.META_DATA_SYNC_ERROR)
        // When no record qualifies, the trash query and the network call are skipped and the task
        // still reports success.
        if (localHashList.isNullOrEmpty()) {
            GLog.d(TAG) { "execute restore success, No restore data was found that needs to be synchronized." }
            return taskResult
        }
        // This query only runs with a non-empty list, so the IN clause built from localHashList
        // always has at least one value.
        val databaseHashList: List<String> = createQueryBuilder<ArrayList<String>>(0, 0)
            .setProjection(arrayOf("DISTINCT _global_id"))
            .setWhere(
                StringBuilder(DatabaseUtils.getOnlyCloudWhere()).append(" AND ")
                    .append(DatabaseUtils.getOnlyTrashedWhere(null)).append(" AND ")
                    .append(DatabaseUtils.getWhereIn("_global_id", localHashList))
                    .toString()
            )
            .setConvert(StringListConverter("_global_id"))
            .build()
            .exec()
        // Drops every id that also belongs to a trashed cloud record; for example [a, b, c] minus
        // [b] leaves [a, c].
        localHashList.let { list -> list.removeAll(databaseHashList) }
        // Every candidate was also present as a trashed record, which counts as success without
        // any remote request.
        if (localHashList.isNullOrEmpty()) {
            GLog.d(TAG) { "execute restore success, restore data has duplicate records locally." }
            return taskResult
        }
        // takeIf turns an empty reply into null, so a missing list and an empty list both take the
        // failure branch.
        val restoreMetaData = GCloudSyncApi.restoreMetadata(localHashList).data
            ?.takeIf { it.isNotEmpty() }
        if (restoreMetaData == null) {
            GLog.e(TAG) {
                StringBuilderUtils.newStringBuilder("execute restore fail, metaDataIds:")
                    .append(localHashList)
                    .toString()
            }
            taskResult.isSuccess = false
        } else {
            if (GProperty.DEBUG) {
                // Only in debug builds, metadata that the cloud marks as recycler items is logged
                // as an error, yet it is still saved below.
                val list = restoreMetaData.filter { it.isRecycler() }
                if (list.isNotEmpty()) {
                    val builder = StringBuilder("logExceptionData, metaIds:")
                    for (metaData in list) {
                        builder.append(metaData.id + ", ")
                    }
                    GLog.e(TAG, builder.toString())
                }
            }
            GDataOperator.saveMetadata(restoreMetaData)
            GLog.d(TAG) {
                val builder = StringBuilderUtils.newStringBuilder("execute restore success, exceptCount:")
                // The log line puts the number of requested ids beside the number of metadata
                // records actually received.
                OutlineUtils.appendSize(localHashList, builder, ", realCount:")
                ListSizeUtils.appendSizeToString(restoreMetaData, builder)
            }
        }
        return taskResult
    }

    override fun stop() {
        taskState = TaskState.STOP
    }

    companion object {
        private const val TAG = "GRestoreTask"
    }
}
