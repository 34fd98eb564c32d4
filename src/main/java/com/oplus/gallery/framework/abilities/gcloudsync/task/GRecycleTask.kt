/*
 * Asks the cloud to recycle items that are trashed locally and exist only in the cloud. It selects
 * the distinct global ids of cloud-only, trashed records whose _cloud_data_status is 0. It then
 * drops every id that also has a non-trashed cloud record. The remaining ids go to
 * recycleMetadata, and the returned metadata is saved locally. The result code is always
 * META_DATA_SYNC_ERROR, and only isSuccess carries the outcome: it is false only when the API
 * returns null or empty data.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task

import android.content.Context
import com.oplus.aiunit.vision.GMetaDataRespo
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
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi

class GRecycleTask(
    appContext: Context
) : BaseTask(appContext, TaskState.PENDING) {

    override fun execute(pre: TaskResult<out Any?>?): TaskResult<out Any?> {
        // isSuccess starts true, so finding nothing to recycle counts as success, and the code is
        // never changed on any path.
        val retTaskResult = TaskResult<Any?>(true, TaskResultCode.META_DATA_SYNC_ERROR)
        // DISTINCT means that when several local rows share a global id, the id is returned only
        // once.
        val metaDataIds: MutableList<String> = GMetaDataRespo.createQueryBuilder(0, 0)
            .setProjection(arrayOf("DISTINCT _global_id"))
            .setWhere(
                "${DatabaseUtils.getOnlyCloudWhere()} AND " +
                    "${DatabaseUtils.getOnlyTrashedWhere(null)} AND " +
                    "_cloud_data_status=0"
            )
            .setConvert(StringListConverter("_global_id"))
            .build().exec()

        if (metaDataIds.isNullOrEmpty()) {
            GLog.d(TAG) {
                "execute recycle success, No recycle data was found that needs to be synchronized."
            }
            return retTaskResult
        }
        // Ids that still have a non-trashed local record must not be recycled
        val exceptMetaDataIds: List<String> = GMetaDataRespo.createQueryBuilder(0, 0)
            .setProjection(arrayOf("DISTINCT _global_id"))
            .setWhere(
                "${DatabaseUtils.getOnlyCloudWhere()} AND " +
                    "${DatabaseUtils.getFilterOutTrashedWhere(null)} AND " +
                    DatabaseUtils.getWhereIn("_global_id", metaDataIds)
            )
            .setConvert(StringListConverter("_global_id"))
            .build().exec()
        // For example, candidates [a, b, c] with a non-trashed copy of b leave [a, c] to recycle.
        metaDataIds.removeAll(exceptMetaDataIds)
        if (metaDataIds.isNullOrEmpty()) {
            GLog.d(TAG) {
                "execute recycle success, Recycle data has duplicate records locally."
            }
            return retTaskResult
        }
        val apiResult = GCloudSyncApi.recycleMetadata(metaDataIds)
        var metaDataList: List<GFileMetaData>? = apiResult.data
        // An empty reply is treated like a missing one, so it falls into the failure branch and
        // nothing is saved.
        if (metaDataList?.isEmpty() == true) {
            metaDataList = null
        }
        if (metaDataList != null) {
            // The extra scan of the reply runs only in debug builds.
            if (GProperty.DEBUG) logExceptionData(metaDataList)
            GDataOperator.saveMetadata(metaDataList)
            // exceptCount is the number of ids sent, and realCount is the number of metadata
            // entries returned.
            GLog.d(TAG) {
                "execute recycle success, exceptCount:${metaDataIds.size}, realCount:${metaDataList.size}"
            }
        } else {
            GLog.e(TAG) {
                "execute recycle fail, metaDataIds:$metaDataIds"
            }
            retTaskResult.isSuccess = false
        }
        return retTaskResult
    }

    override fun stop() {
        taskState = TaskState.STOP
    }

    /**
     * Logs the ids of returned entries whose isRecycler() is false; when there are none, the list
     * becomes null and nothing is logged.
     */
    private fun logExceptionData(metaDataList: List<GFileMetaData>?) {
        val list = metaDataList?.mapNotNullTo(ArrayList()) {
            if (!it.isRecycler()) it else null
        }.takeIf { !it.isNullOrEmpty() }

        if (list != null) {
            GLog.e(TAG, StringBuilder("logExceptionData, metaIds:").also { metaIdsBuilder ->
                list.forEach {
                    // Each id is followed by ", ", including the last one.
                    metaIdsBuilder.append(it.id + ", ")
                }
            }.toString())
        }
    }

    companion object {
        private const val TAG = "GRecycleTask"
    }
}
