/*
 * Turns batches of media data entries into database entities and hands them to a sync queue for
 * indexing. Each onDataSetChanged logs and reports a sync start, then maps every entry to a
 * MediaDataEntry with a null id and -1 for missing numeric fields. It wraps that list with the
 * operation and progress listener in an OperateMediaDataGroup, enqueues it, and asks the queue to
 * process its tasks. One queue, created at construction over a MediaDataRepository for the
 * application context, serves all calls.
 */
package com.oplus.andes.photos.kit.search.common

import com.oplus.andes.photos.kit.common.AppContextHolder
import com.oplus.andes.photos.kit.search.common.DataObserver.Operation
import com.oplus.andes.photos.kit.monitor.SearchReporter
import com.oplus.andes.photos.kit.monitor.StatusInnerNone
import com.oplus.andes.photos.kit.monitor.StepStatusStart
import com.oplus.andes.photos.kit.monitor.SyncStep
import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry
import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry
import com.oplus.andes.photos.kit.search.db.model.OperateMediaDataGroup
import com.oplus.andes.photos.kit.search.db.repository.MediaDataRepository
import com.oplus.andes.photos.kit.search.sync.IndexSyncDataQueue
import com.oplus.andes.photos.kit.utils.LogUtil

class MediaSyncObserver :
    DataObserver<AndesMediaDataEntry> {
    // 索引队列任务序列
    private val syncQueue: IndexSyncDataQueue
    init {
        syncQueue = IndexSyncDataQueue(MediaDataRepository(AppContextHolder.context))
    }

    override fun onDataSetChanged(
        mediaDataEntries: List<AndesMediaDataEntry>,
        operation: Operation, progressListener: ProgressListener2?
    ) {
        // The same message text is logged and attached to the start report.
        val message = "[syncMediaData] start syncMediaData, operation: " + operation + ", mediaDataEntries.size: " +
            mediaDataEntries.size
        LogUtil.d("IndexSyncDataQueue", message)
        SearchReporter.getInstance()
            .reportSearch(SyncStep.INSTANCE, StepStatusStart.INSTANCE, StatusInnerNone.INSTANCE, -1L, message)
        // 转换为数据库实体，空值以-1填充
        val mediaDataList = mediaDataEntries.map { entry ->
            MediaDataEntry(
                null, entry.galleryId, entry.mediaId, entry.mediaType ?: -1, entry.mimeType, entry.data,
                entry.displayName, entry.year, entry.month, entry.day, entry.datetaken, entry.festival,
                entry.bucketId, entry.bucketDisplayName, entry.personId, entry.personName, entry.gpsKey,
                entry.country, entry.province, entry.city, entry.district, entry.street, entry.address, entry.ocr,
                entry.memoriesName, entry.memoriesId, entry.labelId, entry.label, entry.cShotId ?: -1,
                entry.isTrashed ?: -1, entry.invalid ?: -1, entry.isFavorite ?: -1, entry.cardCaseType ?: -1,
                entry.md5, entry.originalData, 0, 0
            )
        }
        // Besides the converted entries, the group gets an empty second list and zero counters.
        val group = OperateMediaDataGroup(operation, mediaDataList, ArrayList<MediaDataEntry>(), 0, 0L, progressListener)
        // The group must be queued before handleSyncTask runs, so that this call can pick it up.
        syncQueue.syncQueue.offer(group)
        syncQueue.handleSyncTask()
    }
}
