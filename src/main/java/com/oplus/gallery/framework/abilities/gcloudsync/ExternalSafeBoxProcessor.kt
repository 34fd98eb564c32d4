/*
 * Finds cloud-only, non-trashed gallery rows marked invalid=6 and groups their local _id values by
 * _global_id, so they can then be deleted or invalidated. getMoveToSafeBoxInfo starts a local
 * incremental media sync and a cloud incremental sync. Each completion listener sets its flag and
 * calls triggerQuery. The query runs only after both flags are set, and at most once per instance,
 * because queryRunning is never reset. The resulting map goes to the caller's callback, which can
 * pass it on to deleteGallerySafeBoxInfo.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.database.Cursor
import android.os.SystemClock

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.MediaStoreOperator
import com.oplus.aiunit.vision.ConvertValues
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.UpdateReqHelper
import com.oplus.aiunit.vision.createQueryBuilder
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.OnMediaSyncListener
import com.oplus.gallery.business_lib.cloudsync.OnMetaDataRecoverCompleteListener
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi

internal class ExternalSafeBoxProcessor {

    companion object {
        private const val TAG = "ExternalSafeBoxProcessor"
    }

    /**
     * Volatile so a flag set in one listener callback is visible to the triggerQuery call made
     * from the other.
     */
    @Volatile
    private var mediaSyncComplete = false
    @Volatile
    private var metaDataRecovered = false
    /**
     * Guarded by synchronized(this). Once set to true it stays true, so every later trigger
     * returns early.
     */
    private var queryRunning = false
    /**
     * Set at the start of each getMoveToSafeBoxInfo call; triggerQuery logs the elapsed time since
     * then.
     */
    internal var syncStartTime = 0L

    /**
     * 媒体库增量同步和元数据恢复都完成后才查询，且只查询一次.
     */
    private fun triggerQuery(callback: (Map<String, Set<Int>>) -> Unit) {
        // Both listeners call this method, and the flag check passes only for the one that
        // finishes second. If both pass in a race, the synchronized guard lets only the first
        // through.
        if (metaDataRecovered && mediaSyncComplete) {
            synchronized(this) {
                if (queryRunning) {
                    GLog.d(TAG) { "triggerQuery, query is running, return" }
                    return
                }
                queryRunning = true
            }
            val cloudMovedToSafeBox = mutableMapOf<String, MutableSet<Int>>()
            (MediaStoreOperator.execQuery(
                createQueryBuilder<Cursor>(0, 2)
                    .setProjection(arrayOf("_global_id", "_id"))
                    .setWhere(
                        "invalid=6 and ${DatabaseUtils.getOnlyCloudWhere()} and ${DatabaseUtils.getFilterOutTrashedWhere(null)}"
                    )
            ) as Cursor?)?.use {
                // Rows are grouped by global id. Two rows with global id g and _id values 5 and 9
                // give g -> {5, 9}.
                while (it.moveToNext()) {
                    val globalId = it.getString(0)
                    cloudMovedToSafeBox.computeIfAbsent(globalId) { mutableSetOf() }
                        .add(it.getInt(1))
                }
            }
            GLog.d(TAG) { "triggerQuery, cloudMovedToSafeBox size:${cloudMovedToSafeBox.size}" }
            // The callback runs on the thread of whichever listener completed last.
            callback(cloudMovedToSafeBox)
            GLog.d(TAG) { "triggerQuery, cost:${SystemClock.elapsedRealtime() - syncStartTime}" }
        }
    }

    /**
     * @param callback 回调 globalId -> 本地 _id 集合
     */
    fun getMoveToSafeBoxInfo(callback: (Map<String, Set<Int>>) -> Unit) {
        syncStartTime = SystemClock.elapsedRealtime()
        val mediaDBSyncDM = ApiDmManager.getMediaDBSyncDM()
        val intidmediaSyncListener = object : OnMediaSyncListener {
            override fun onMediaSyncEnd() {
                // The listener removes itself before setting the flag, so later media syncs do not
                // trigger the query again.
                mediaDBSyncDM.removeMediaSyncListener(this)
                mediaSyncComplete = true
                triggerQuery(callback)
            }

            override fun onMediaSyncStart() {
            }
        }
        // The listener is registered before the sync is enqueued, so the end event cannot be
        // missed.
        mediaDBSyncDM.addMediaSyncListener(intidmediaSyncListener)
        mediaDBSyncDM.enqueueIncrementSync()
        GCloudWorkFlowManager.run {
            addOnMetaDataRecoverCompleteListener(object : OnMetaDataRecoverCompleteListener {
                override fun onMetaDataRecoverComplete() {
                    // Like the media listener, this one unregisters itself on first completion.
                    GCloudWorkFlowManager.removeOnMetaDataRecoverCompleteListener(this)
                    metaDataRecovered = true
                    triggerQuery(callback)
                }
            })
            notifySync(
                "sync_incr",
                "sync_type_start_album",
                "getMoveToSafeBoxInfo"
            )
        }
    }

    @WorkerThread
    fun deleteGallerySafeBoxInfo(info: Map<String, Set<Int>>, isDeleteCloud: Boolean) {
        // All local ids across every global id are flattened into one list for the where-in
        // clause.
        val expectDeleteIds = info.values.flatMap { it }
        var realDeleteCount = 0
        // When isDeleteCloud is true, the cloud metadata for the global ids is deleted along with
        // the local rows. When false, the rows are kept and invalidDirectoryValues is applied to
        // them instead.
        if (isDeleteCloud) {
            GCloudSyncApi.deleteMetadata(info.keys.toList(), false)
            realDeleteCount = DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(2)
                .setWhere(DatabaseUtils.getExternalWhereIn("_id", expectDeleteIds))
                .build()
                .exec()
        } else {
            realDeleteCount = UpdateReqHelper.newUpdateBuilder(
                0,
                2
            )
                .setConvert(ConvertValues.invalidDirectoryValues)
                .setWhere(DatabaseUtils.getExternalWhereIn("_id", expectDeleteIds))
                .build()
                .exec()
        }
        // Logs the expected id count beside the number of rows actually affected, so any mismatch
        // shows up.
        GLog.d(TAG) {
            buildString {
                append("deleteGallerySafeBoxInfo deleteCloud:")
                append(isDeleteCloud)
                append(", expectCount:")
                LogStringHelper.appendListSize(expectDeleteIds, this, ", realCount:")
                append(realDeleteCount)
            }
        }
    }
}
