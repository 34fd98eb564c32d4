/*
 * Carries out cloud deletions the user has confirmed, then purges old cloud-only trash rows.
 * execute reads the confirmed metadata ids, looks up each id's is_trashed flag in the local table
 * in batches, and splits the ids into trashed and not-trashed groups, sending each group to
 * GCloudSyncApi.deleteMetadata with the matching flag. Local metadata is removed only for a group
 * whose remote delete reported true. The result is a success TaskResult whatever the deletes
 * returned.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task

import android.content.Context
import android.database.Cursor

import com.oplus.aiunit.vision.DeleteReqFactory
import com.oplus.aiunit.vision.MediaStoreOperator
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.GDataOperator
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseTask
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

class GDeleteTask(appContext: Context) : BaseTask(appContext, TaskState.PENDING) {

    override fun stop() {
        taskState = TaskState.STOP
    }

    override fun execute(result: TaskResult<*>?): TaskResult<*> {
        val notTrashedMetaDataIds = ArrayList<String>()
        val trashedMetaDataIds = ArrayList<String>()
        // This collection is also the working set: matched ids are removed from it below, leaving
        // only ids with no local row.
        val consentedMetaDataIds = GCloudSyncApi.getConfirmedDeleteMetaDataIds()
        if (consentedMetaDataIds.isEmpty()) {
            GLog.d(TAG, "getDeleteData, no metaDataId has been consented by the user")
        } else {

            /**
             * 获取用户已删除的trashStatus信息
             * group为进一步"是否为trashed删除" 做准备
             */
            val groupWithTrashedStatus = run {
                var lastGlobalId = ""
                var lastIsTrashed = false
                val result = ArrayList<Pair<String, Boolean>>()
                object :
                    BatchProcess<String>(consentedMetaDataIds.toList(), MAX_BATCH_SIZE) {
                    // Each chunk queries cloud-only rows marked invalid=1 whose _global_id is in
                    // the chunk, returning distinct id and is_trashed pairs.
                    override fun processOneBatch(items: List<String>): List<String> {
                        (MediaStoreOperator.execQuery(
                            QueryReq.Builder<Cursor>().setDaoType(0).setTableType(2).setProjection(
                                arrayOf(
                                    "DISTINCT _global_id", "is_trashed"
                                )
                            ).setWhere("invalid=1 and ${DatabaseUtils.getOnlyCloudWhere()}" + " and " + "${
                                DatabaseUtils.getWhereQueryIn(
                                    "_global_id", items.size
                                )
                            }")/*判断in语句*/
                                .setWhereArgs(items.toTypedArray()) // 已删除云相册的数据
                        ) as Cursor?).use {
                            if (it != null) {
                                while (it.moveToNext()) {
                                    lastGlobalId = it.getString(0)
                                    // is_trashed equal to 1 counts as trashed; any other value as
                                    // not trashed.
                                    lastIsTrashed = it.getInt(1) == 1
                                    result.add(Pair(lastGlobalId, lastIsTrashed))
                                }
                            }
                        }
                        // Rows are gathered in the captured result list, so nothing is handed back
                        // to BatchProcess.
                        return emptyList()
                    }
                }.process()
                result
            }


            // If no id matched any row, both groups stay empty and no remote delete is made,
            // unlike a partial match where leftovers are still deleted.
            if (groupWithTrashedStatus.isEmpty()) {
                GLog.w(TAG, "getDeleteData, queryDeleteData is empty")
            } else {
                // 判断是否为trashed删除————>是否在回收站中
                for ((metaDataId, isTrashed) in groupWithTrashedStatus) {
                    // An id with both trashed and non-trashed rows yields two distinct pairs and
                    // so lands in both groups.
                    consentedMetaDataIds.remove(metaDataId)
                    if (isTrashed) {
                        trashedMetaDataIds.add(metaDataId)
                    } else {
                        notTrashedMetaDataIds.add(metaDataId)
                    }
                }
                if (consentedMetaDataIds.isNotEmpty()) { // 未查到状态的id按非trashed删除处理
                    GLog.w(TAG, "groupWithTrashedStatus has remaining metadata ids:$consentedMetaDataIds")
                    notTrashedMetaDataIds.addAll(consentedMetaDataIds)
                }
            }
        }

        if (notTrashedMetaDataIds.isNotEmpty()) {
            // A null data counts as failure just like false; local metadata is then kept.
            if (GCloudSyncApi.deleteMetadata(notTrashedMetaDataIds, false).data != true) {
                GLog.e(TAG) {
                    "deleteMetadata failed, not trashed"
                }
            } else {
                GDataOperator.deleteMetaData(notTrashedMetaDataIds)
                GLog.d(TAG) {
                    "deleteMetadata success, not trashed: $notTrashedMetaDataIds"
                }
            }
        }

        if (trashedMetaDataIds.isNotEmpty()) {
            if (GCloudSyncApi.deleteMetadata(trashedMetaDataIds, true).data != true) {
                GLog.e(TAG) {
                    "deleteMetadata failed, trashed"
                }
            } else {
                GDataOperator.deleteMetaData(trashedMetaDataIds)
                GLog.d(TAG) {
                    "deleteMetadata success, trashed: $trashedMetaDataIds"
                }
            }
        }

        // 清除超过60天的回收站数据
        val deleteReq = DeleteReqFactory.newDeleteReqBuilder(0, 2).setWhere("is_trashed=1 and "+ DatabaseUtils.getOnlyCloudWhere() + " and (date_recycled+5184000000)" + "<" + System.currentTimeMillis())
                .build()
        // Removes trash rows whose date_recycled plus 5184000000 ms is before now; at 86400000 ms
        // per day, a row recycled 61 days ago goes and one from 59 days ago stays.
        val count = deleteReq.exec()!!
        if (count > 0) {
            GLog.d(TAG) {
                "delete expired trash count: $count"
            }
        }
        // Returned even when either deleteMetadata call failed.
        return TaskResult<Any>(true)
    }

    companion object {
        private const val TAG = "GDeleteTask"

        private const val MAX_BATCH_SIZE = 999
    }
}
