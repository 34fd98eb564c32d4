/*
 * Queues batches of media index changes, merges each batch against an in-memory copy of the stored
 * entries, and pushes the result to DmpProxy and then to the repository's dao. Callers add a group
 * to syncQueue and call handleSyncTask, which starts syncDataToDmpAndDb on the single-thread pool
 * unless a loop is already running. For each polled group, mergeOperateMediaDataGroup splits it
 * into INSERT, UPDATE and DELETE groups, or passes a SYNCHRONIZE_ALL group through whole. process
 * syncs each part, writes it to the dao and updates mAllEntries. The group's observer then gets
 * the outcome, and DmpProxy gets the share of entries whose syncStatus is 1.
 */
package com.oplus.andes.photos.kit.search.sync

import android.text.TextUtils

import com.oplus.andes.photos.kit.monitor.SearchReporter
import com.oplus.andes.photos.kit.monitor.StatusInnerNone
import com.oplus.andes.photos.kit.monitor.StepStatusFailed
import com.oplus.andes.photos.kit.monitor.StepStatusFinish
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess
import com.oplus.andes.photos.kit.monitor.SyncStep
import com.oplus.andes.photos.kit.search.common.DataObserver
import com.oplus.andes.photos.kit.search.common.ExecutorManager
import com.oplus.andes.photos.kit.search.common.forEachChunk
import com.oplus.andes.photos.kit.search.component.DmpProxy
import com.oplus.andes.photos.kit.search.db.AppScope2
import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry
import com.oplus.andes.photos.kit.search.db.model.OperateMediaDataGroup
import com.oplus.andes.photos.kit.search.db.repository.MediaDataRepository
import com.oplus.andes.photos.kit.utils.LogUtil

import java.util.ArrayList
import java.util.Collections
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the pending groups, the mirror of stored entries and the running flag. The repository may
 * be null; loadAllEntries then loads nothing, and process skips every dao write but still syncs to
 * DmpProxy.
 */
class IndexSyncDataQueue(
    @JvmField var mediaDataRepository: MediaDataRepository?,
) {

    /**
     * Pending groups, consumed in FIFO order by the sync loop. mergeOperateMediaDataGroup also
     * puts groups back here when they arrive too soon after their last attempt or merge to
     * nothing.
     */
    @JvmField
    val syncQueue: Queue<OperateMediaDataGroup> = ConcurrentLinkedQueue()

    /**
     * In-memory mirror of the stored entries, used to find matches for incoming entries and to
     * compute the sync ratio. It is filled by loadAllEntries and patched by process after each
     * INSERT, UPDATE or DELETE.
     */
    @JvmField
    val mAllEntries: MutableList<MediaDataEntry> = CopyOnWriteArrayList()

    /**
     * True while a sync loop owns the queue. handleSyncTask sets it, and syncDataToDmpAndDb clears
     * it when the loop ends.
     */
    @JvmField
    val syncRunning = AtomicBoolean(false)

    companion object {

        private const val TAG = "IndexSyncDataQueue"

        // Shares fields between two entries of one batch, changing both in place. If original is a
        // placeholder and target is not, and both have the same gpsKey, target gets original's
        // location strings. The data swaps let an entry whose originalData names the other's path
        // take that entry's current data.
        @JvmStatic
        fun mergeEntryFields(original: MediaDataEntry, target: MediaDataEntry) {
            // The location copy runs in one direction only: from a placeholder into a
            // non-placeholder with the same gpsKey, never the other way.
            if (original.isPlaceholder() && !target.isPlaceholder() &&
                target.gpsKey == original.gpsKey
            ) {
                target.country = original.country
                target.province = original.province
                target.city = original.city
                target.district = original.district
                target.street = original.street
                target.address = original.address
            }
            // The two checks are independent. If A.data equals B.originalData, A takes B.data. If
            // B.data equals A.originalData, B takes A.data, and this second check sees the value
            // after the first change.
            if (original.data == target.originalData) {
                original.data = target.data
            }
            if (target.data == original.originalData) {
                target.data = original.data
            }
        }

        // Applies mergeEntryFields with each list element as original and the one entry as target,
        // so the target can collect location fields while each element may get its data replaced.
        @JvmStatic
        fun bindEntryToAll(entrys: List<MediaDataEntry>, entry: MediaDataEntry) {
            entrys.forEach{
                mergeEntryFields(it, entry)
            }
        }
    }

    /**
     * Loading runs on the worker pool, so mAllEntries may still be empty when the first group is
     * merged.
     */
    init {
        ExecutorManager.getInstance().getWorkerPool().submit(Runnable { loadAllEntries() })
    }

    /**
     * Reports one outcome per original group, not per split group. A group without an observer is
     * only logged.
     */
    fun invokeSyncCallback(
        operateMediaDataGroup: OperateMediaDataGroup,
        succeed: Boolean,
        failCount: Int
    ) {
        val callBack = operateMediaDataGroup.observer
        if (callBack == null) {
            LogUtil.w(
                TAG,
                "[doDataSyncCallback] ${operateMediaDataGroup.operation}, callBack == null."
            )
            return
        }
        val time = System.currentTimeMillis()
        callBack.onProgress(succeed, failCount)
        LogUtil.d(
            TAG,
            "[doDataSynCallback] ${operateMediaDataGroup.operation}, ${LogUtil.getTimeInfo(time)}"
        )
    }

    /**
     * Runs on the single-thread pool and drains syncQueue until it is empty or syncRunning is
     * cleared. Each group is merged, and each resulting group goes through process in INSERT,
     * UPDATE, DELETE order. The original observer is then called once, and the sync ratio is
     * recomputed from mAllEntries.
     */
    fun syncDataToDmpAndDb() {
        LogUtil.d(TAG, "[syncDataToDmpAndDb] syncDataTask is start, syncDataQueue size: ${syncQueue.size}")
        val beginTime = System.currentTimeMillis()
        // The flag is checked before every poll, so clearing it from elsewhere stops the loop
        // after the current group.
        while (syncRunning.get()) {
            val mediaDataGroup: OperateMediaDataGroup = syncQueue.poll()
                ?: break
            LogUtil.d(TAG, "[syncDataToDmpAndDb] mediaDataGroup: $mediaDataGroup")
            val begin = System.currentTimeMillis()
            // An empty result means the group was put back in the queue for a later attempt, was
            // dropped after its retries, or produced nothing to sync. In each case no callback is
            // made here.
            val mergedMediaDataGroups: List<OperateMediaDataGroup>? = mergeOperateMediaDataGroup(mediaDataGroup)
            if (mergedMediaDataGroups.isNullOrEmpty()) {
                LogUtil.w(TAG, "[syncDataToDmpAndDb] mergedMediaDataGroups is null or empty, ${LogUtil.getTimeInfo(begin)}")
                continue
            }
            var isSucceed = true
            var syncSuccessCount = 0
            // The fail count is the original size minus the entries in groups that synced, kept
            // between 0 and the original size, and 0 when every group synced. If 10
            // entries split into an INSERT of 4 and an UPDATE of 6 and only the INSERT fails, the
            // observer gets false with 4.
            for (syncMediaGroup in mergedMediaDataGroups) {
                val syncRate: Boolean = process(syncMediaGroup)
                val entryList: List<MediaDataEntry> = syncMediaGroup.mediaDataEntries
                isSucceed = isSucceed && syncRate
                if (syncRate) {
                    syncSuccessCount += entryList.size
                }
            }
            val callbackTime = System.currentTimeMillis()
            invokeSyncCallback(
                mediaDataGroup,
                isSucceed,
                if (isSucceed) 0 else (mediaDataGroup.mediaDataEntries.size - syncSuccessCount)
                    .coerceIn(0, mediaDataGroup.mediaDataEntries.size)
            )
            val time = System.currentTimeMillis()
            var size = 0
            // Sync ratio is the share of mirrored entries whose syncStatus is 1: for example, 30
            // of 40 gives 0.75. An empty mirror gives 0 instead of dividing by zero.
            mAllEntries.forEach {
                if (it.syncStatus == 1) {
                    size++
                }
            }
            val syncRatio = if (mAllEntries.isEmpty()) 0f else size * 1.0f / mAllEntries.size
            DmpProxy.getInstance().setSyncRatio(syncRatio)
            LogUtil.d(TAG, "[updateRatio] setCurrentSyncRatio: $syncRatio, ${LogUtil.getTimeInfo(time)}")
            LogUtil.d(TAG, "[syncDataToDmpAndDb] doDataSynCallBack, ${LogUtil.getTimeInfo(callbackTime)}")
            LogUtil.d(
                TAG,
                "[syncDataToDmpAndDb] syncDataToDmpAndDb finished, mAllEntries.size: ${mAllEntries.size}, ${LogUtil.getTimeInfo(begin)}"
            )
        }
        val costTimeInfo = "[syncDataToDmpAndDb] syncDataTask is stop, waiting next data, ${LogUtil.getTimeInfo(beginTime)}"
        LogUtil.d(TAG, costTimeInfo)
        SearchReporter.getInstance().reportSearch(
            SyncStep.INSTANCE,
            StepStatusFinish.INSTANCE,
            StatusInnerNone.INSTANCE,
            LogUtil.getTime(beginTime),
            costTimeInfo
        )
        // The flag is cleared before the queue is checked again. A group offered after the last
        // poll returned null then starts a new loop through handleSyncTask instead of waiting for
        // the next caller.
        syncRunning.set(false)
        if (syncQueue.isNotEmpty()) {
            handleSyncTask()
        }
    }

    /**
     * Replaces the whole mirror with every entry the repository returns. It runs from init and
     * again after a SYNCHRONIZE_ALL write, so any mirror-only changes are lost at those points.
     */
    fun loadAllEntries() {
        if (mediaDataRepository == null) {
            LogUtil.w(TAG, "[loadAllEntries] mMediaDataRepository == null.")
            return
        }
        // Clearing and refilling inside one lock keeps other code that locks mAllEntries from
        // seeing the list half rebuilt.
        synchronized(mAllEntries) {
            mAllEntries.clear()
            val entries = mediaDataRepository?.getAllEntries() ?: emptyList()
            mAllEntries.addAll(entries)
            LogUtil.d(TAG, "[loadAllEntries] allEntries.size: ${entries.size}")
        }
    }

    /**
     * 预合并同一批次的MediaDataEntry。
     */
    fun preMergeMediaDataList(idAndEntryList: List<MediaDataEntry>): List<MediaDataEntry> {
        // Every entry is paired with each other entry in the batch that has the same
        // indexMergeKey, so fields can flow both ways among them. Both entries are changed in
        // place before deduplication.
        idAndEntryList.forEach { mediaDataEntry: MediaDataEntry ->
            val filter = idAndEntryList.filter {
                it != mediaDataEntry &&
                        it.indexMergeKey == mediaDataEntry.indexMergeKey
            }
            bindEntryToAll(filter, mediaDataEntry)
        }
        // If deduplication throws, the batch goes on with the cross-filled but not deduplicated
        // entries.
        var entries = idAndEntryList
        try {
            // 批量更新，依然可能有重复数据，通过mergeSameEntries处理
            entries = mergeSameEntries(idAndEntryList)
        } catch (e: Exception) {
            LogUtil.w(TAG, "[preMergeMediaDataList] mergeSameEntries error.", e)
        }
        return entries
    }

    /**
     * 处理黑云操作队列
     */
    fun handleSyncTask() {
        // getAndSet lets only one caller win the false-to-true change, so at most one loop is
        // submitted while the flag is set.
        if (syncRunning.getAndSet(true)) {
            LogUtil.d(TAG, "[handleSyncTask] syncDataTask is running")
            return
        }
        ExecutorManager.getInstance().singleThreadPool.submit(Runnable { syncDataToDmpAndDb() })
    }

    /**
     * Deduplicates using MediaDataEntry equality and keeps the position of the first occurrence.
     * Later equal entries are folded into the kept one as an UPDATE. For example, [A, B, A2] with
     * A equal to A2 gives [mergeEntries(A, A2), B].
     */
    fun mergeSameEntries(
        entries: List<MediaDataEntry>
    ): List<MediaDataEntry> {
        val resultList: MutableList<MediaDataEntry> = ArrayList()
        for (entry: MediaDataEntry in entries) {
            // 判断是否包含重复的数据项，有则更新
            val index: Int = resultList.indexOf(entry)
            if (index < 0) {
                resultList.add(entry)
            } else {
                val oldEntry = resultList[index]
                LogUtil.d(TAG,"[preMergeMediaDataList] repeat MediaDataEntry: $oldEntry, $entry")
                // The entry already kept plays the stored side, so the later entry wins on any
                // field it actually fills. The checksum is the kept entry's checksum plus one.
                val updateEntry = mergeEntries(DataObserver.Operation.UPDATE, oldEntry, entry)
                resultList[index] = updateEntry
            }
        }
        return resultList
    }

    /**
     * Builds a new entry from a stored entry and an incoming one, taking the stored id and the
     * incoming values. A field falls back to the stored value when the incoming value is empty or
     * marked unset. List fields are rebuilt from both sides according to operation. The result has
     * syncStatus 0 and a checksum one above the stored one.
     */
    fun mergeEntries(
        operation: DataObserver.Operation,
        dbEntry: MediaDataEntry, newEntry: MediaDataEntry
    ): MediaDataEntry {
        // festival, personId and person are passed as null here and rebuilt below from both
        // entries.
        val mergedEntry = MediaDataEntry(
            id = dbEntry.id,
            // 字符串类型取没有的里面有内容的。
            galleryId = newEntry.galleryId, mediaId = newEntry.mediaId, mediaType = newEntry.mediaType,
            mimeType = newEntry.mimeType, data = newEntry.data, displayName = newEntry.displayName,
            year = newEntry.year, month = newEntry.month, day = newEntry.day, dateTaken = newEntry.dateTaken,
            festival = null, bucketId = newEntry.bucketId,
            bucketDisplayName = newEntry.bucketDisplayName,
            personId = null, person = null,
            gpsKey = newEntry.gpsKey, country = newEntry.country,
            province = newEntry.province, city = newEntry.city,
            district = newEntry.district, street = newEntry.street,
            address = newEntry.address,
            null, null, null, null, null,
            cShotId = newEntry.cShotId, isTrashed = newEntry.isTrashed, invalid = newEntry.invalid,
            isFavorite = newEntry.isFavorite, cardCaseType = newEntry.cardCaseType,
            md5 = newEntry.md5, originalData = newEntry.originalData, syncStatus = 0, checksum = dbEntry.checksum + 1
        )
        // For galleryId, mediaId and mediaType, both -1 and 0 mean unset. For the flag-like ints
        // below, only -1 does, so an incoming 0 there overrides the stored value.
        if (mergedEntry.galleryId == -1 || mergedEntry.galleryId == 0) {
            mergedEntry.galleryId = dbEntry.galleryId
        }
        if (mergedEntry.mediaId == -1 || mergedEntry.mediaId == 0) {
            mergedEntry.mediaId = dbEntry.mediaId
        }
        if (mergedEntry.mediaType == -1 || mergedEntry.mediaType == 0) {
            mergedEntry.mediaType = dbEntry.mediaType
        }
        if (mergedEntry.data.isEmpty()) {
            mergedEntry.data = dbEntry.data
        }
        if (TextUtils.isEmpty(mergedEntry.year)) {
            mergedEntry.year = dbEntry.year
        }
        if (TextUtils.isEmpty(mergedEntry.month)) {
            mergedEntry.month = dbEntry.month
        }
        if (TextUtils.isEmpty(mergedEntry.day)) {
            mergedEntry.day = dbEntry.day
        }
        // dateTaken and gpsKey treat both null and 0 as unset.
        if (mergedEntry.dateTaken == null || mergedEntry.dateTaken == 0L) {
            mergedEntry.dateTaken = dbEntry.dateTaken
        }
        if (TextUtils.isEmpty(mergedEntry.bucketId)) {
            mergedEntry.bucketId = dbEntry.bucketId
        }
        if (TextUtils.isEmpty(mergedEntry.bucketDisplayName)) {
            mergedEntry.bucketDisplayName = dbEntry.bucketDisplayName
        }

        if (mergedEntry.gpsKey == null || mergedEntry.gpsKey == 0L) {
            mergedEntry.gpsKey = dbEntry.gpsKey
        }
        if (TextUtils.isEmpty(mergedEntry.country)) {
            mergedEntry.country = dbEntry.country
        }
        if (TextUtils.isEmpty(mergedEntry.province)) {
            mergedEntry.province = dbEntry.province
        }
        if (TextUtils.isEmpty(mergedEntry.city)) {
            mergedEntry.city = dbEntry.city
        }
        if (TextUtils.isEmpty(mergedEntry.district)) {
            mergedEntry.district = dbEntry.district
        }
        if (TextUtils.isEmpty(mergedEntry.street)) {
            mergedEntry.street = dbEntry.street
        }
        if (TextUtils.isEmpty(mergedEntry.address)) {
            mergedEntry.address = dbEntry.address
        }

        if (mergedEntry.cShotId == -1) {
            mergedEntry.cShotId = dbEntry.cShotId
        }
        if (mergedEntry.isTrashed == -1) {
            mergedEntry.isTrashed = dbEntry.isTrashed
        }
        if (mergedEntry.invalid == -1) {
            mergedEntry.invalid = dbEntry.invalid
        }
        if (mergedEntry.isFavorite == -1) {
            mergedEntry.isFavorite = dbEntry.isFavorite
        }
        if (mergedEntry.cardCaseType == -1) {
            mergedEntry.cardCaseType = dbEntry.cardCaseType
        }
        if (TextUtils.isEmpty(mergedEntry.md5)) {
            mergedEntry.md5 = dbEntry.md5
        }
        if (TextUtils.isEmpty(mergedEntry.originalData)) {
            mergedEntry.originalData = dbEntry.originalData
        }

        // List fields follow one pattern: the stored non-empty items first, then either every
        // occurrence of the incoming items removed (DELETE) or the non-empty incoming items
        // appended. Appending does not deduplicate: stored [a, b] with incoming [b, c] gives [a,
        // b, b, c], while a DELETE of [b] gives [a].
        var merged = mutableListOf<String>()
        dbEntry.festival?.let {
            appendNonEmpty(merged, it)
        }
        newEntry.festival?.let {
            when(operation) {
                DataObserver.Operation.DELETE -> {
                    merged.removeAll(it)
                }
                else -> {
                    appendNonEmpty(merged, it)
                }
            }
        }
        mergedEntry.festival = merged

        merged = mutableListOf()
        dbEntry.personId?.let {
            appendNonEmpty(merged, it)
        }
        newEntry.personId?.let {
            when(operation) {
                DataObserver.Operation.DELETE -> {
                    merged.removeAll(it)
                }
                else -> {
                    appendNonEmpty(merged, it)
                }
            }
        }
        mergedEntry.personId = merged
        // Person names are matched to ids through this merged id list, so the names step below
        // depends on personId having been merged first.
        val mergedPersonIds = merged

        merged = mutableListOf()
        dbEntry.person?.let {
            appendNonEmpty(merged, it)
        }
        // Incoming names are used only when both person and personId are present. Outside DELETE,
        // the incoming lists must also be the same length, since names pair with ids by index.
        newEntry.person?.let { newPerson ->
            newEntry.personId?.let { newPersonId ->
                when(operation) {
                    DataObserver.Operation.DELETE -> {
                        merged.removeAll(newPerson)
                    }
                    else -> {
                        if (newPersonId.size == newPerson.size) {
                            for (i in newPersonId.indices) {
                                val personId = newPersonId[i]
                                val person = newPerson[i]
                                if (!person.isNullOrEmpty()) {
                                    // 人物名称与合并后的人物id按位置对应
                                    val pos = mergedPersonIds.indexOf(personId)
                                    // Example: stored ids [p1, p2] with names [Ann, Bob], and an
                                    // UPDATE with ids [p2] and names [Rob]. The merged ids become
                                    // [p1, p2, p2], indexOf finds p2 at 1, and the names become
                                    // [Ann, Rob]. The same input as an INSERT appends instead and
                                    // gives [Ann, Bob, Rob].
                                    if (operation == DataObserver.Operation.UPDATE && pos in 0 until merged.size) {
                                        // 存在相同的人物，替换人物名称
                                        merged.removeAt(pos)
                                        merged.add(pos, newPerson[i])
                                    } else {
                                        merged.add(newPerson[i])
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        mergedEntry.person = merged

        merged = mutableListOf()
        dbEntry.labelId?.let {
            appendNonEmpty(merged, it)
        }
        newEntry.labelId?.let {
            when(operation) {
                DataObserver.Operation.DELETE -> {
                    merged.removeAll(it)
                }
                else -> {
                    appendNonEmpty(merged, it)
                }
            }
        }
        mergedEntry.labelId = merged

        merged = mutableListOf()
        dbEntry.label?.let {
            appendNonEmpty(merged, it)
        }
        newEntry.label?.let {
            when(operation) {
                DataObserver.Operation.DELETE -> {
                    merged.removeAll(it)
                }
                else -> {
                    appendNonEmpty(merged, it)
                }
            }
        }
        mergedEntry.label = merged

        merged = mutableListOf()
        dbEntry.memoryId?.let {
            appendNonEmpty(merged, it)
        }
        newEntry.memoryId?.let {
            when(operation) {
                DataObserver.Operation.DELETE -> {
                    merged.removeAll(it)
                }
                else -> {
                    appendNonEmpty(merged, it)
                }
            }
        }
        mergedEntry.memoryId = merged

        merged = mutableListOf()
        dbEntry.memoriesName?.let {
            appendNonEmpty(merged, it)
        }
        newEntry.memoriesName?.let {
            when(operation) {
                DataObserver.Operation.DELETE -> {
                    merged.removeAll(it)
                }
                else -> {
                    appendNonEmpty(merged, it)
                }
            }
        }
        mergedEntry.memoriesName = merged

        merged = mutableListOf()
        dbEntry.ocr?.let {
            appendNonEmpty(merged, it)
        }
        newEntry.ocr?.let {
            when(operation) {
                DataObserver.Operation.DELETE -> {
                    merged.removeAll(it)
                }
                else -> {
                    appendNonEmpty(merged, it)
                }
            }
        }
        mergedEntry.ocr = merged

        return mergedEntry
    }

    /**
     * Adds the items to the end of mergedList in order, skipping empty strings. It does not check
     * for duplicates.
     */
    fun appendNonEmpty(mergedList: MutableList<String>, list: List<String>) {
        list.forEach {
            if (!it.isNullOrEmpty()) mergedList.add(it)
        }
    }

    /**
     * Turns one queued group into the groups to sync, or an empty list when there is nothing to
     * sync now. Incoming entries are matched against mAllEntries by equality. A match becomes an
     * UPDATE, or a DELETE when the operation is DELETE and galleryId is not -1. A non-match
     * becomes an INSERT, or an UPDATE when galleryId is -1. Unmatched DELETE entries are dropped.
     */
    private fun mergeOperateMediaDataGroup(operateMediaDataGroup: OperateMediaDataGroup): List<OperateMediaDataGroup>? {
        val operateMediaDataGroups = mutableListOf<OperateMediaDataGroup>();
        val currentTime = System.currentTimeMillis()
        // A group last tried less than 500 ms ago goes to the back of the queue untouched. Its
        // lastSynTime and retryTimes are left as they are.
        if (currentTime - operateMediaDataGroup.lastSynTime < 500) {
            syncQueue.offer(operateMediaDataGroup)
            LogUtil.d(TAG, "[mergeOperateMediaDataGroup] offer syncDataQueue gap less than: 500")
            return Collections.emptyList()
        }
        val time = System.currentTimeMillis()
        val operation = operateMediaDataGroup.operation
        val entriesOfDB = mutableListOf<MediaDataEntry>()
        val mediaDataEntry = operateMediaDataGroup.mediaDataEntries
        val insertedList = mutableListOf<MediaDataEntry>()
        val updatedList = mutableListOf<MediaDataEntry>()
        val deletedList = mutableListOf<MediaDataEntry>()
        when(operateMediaDataGroup.operation) {
            // 全量覆盖，不进行合并
            DataObserver.Operation.SYNCHRONIZE_ALL -> {
                operateMediaDataGroups.add(OperateMediaDataGroup(operation,
                    mediaDataEntry, mutableListOf(),
                    operateMediaDataGroup.retryTimes,
                    operateMediaDataGroup.lastSynTime, operateMediaDataGroup.observer))
            }
            else -> {
                // 合并同一批次的MediaDataEntry
                val preMergedMediaDataList = when(operation) {
                    // Only INSERT and UPDATE batches are cross-filled and deduplicated, so DELETE
                    // entries are matched exactly as received.
                    DataObserver.Operation.INSERT, DataObserver.Operation.UPDATE -> {
                        preMergeMediaDataList(mediaDataEntry)
                    }
                    else -> mediaDataEntry
                }
                // 根据get出来的美图片的数据，
                // 在dataEntryList中找会不会有重复元素，有，合并数据属性，更新；
                // 没有，新增一条片数据
                for (entryIdx in preMergedMediaDataList.indices) {
                    val mediaDataNewEntry = preMergedMediaDataList[entryIdx]
                    var insertedEntry = false
                    // 遍历保存的数据
                    val isPlaceholder = mediaDataNewEntry.isPlaceholder()
                    // Scans the mirror until it finds the entry equal to the incoming one. On the
                    // way, a placeholder incoming entry copies its location into each non-equal
                    // stored entry with the same gpsKey. Each changed stored entry is then queued
                    // as an UPDATE.
                    for (index in mAllEntries.indices) {
                        val mediaDataOldEntry = mAllEntries[index]
                        if (mediaDataOldEntry != mediaDataNewEntry) {
                            // 更新地点占位符数据
                            if (isPlaceholder && mediaDataNewEntry.gpsKey == mediaDataOldEntry.gpsKey) {
                                mediaDataOldEntry.country = mediaDataNewEntry.country
                                mediaDataOldEntry.province = mediaDataNewEntry.province
                                mediaDataOldEntry.city = mediaDataNewEntry.city
                                mediaDataOldEntry.district = mediaDataNewEntry.district
                                mediaDataOldEntry.street = mediaDataNewEntry.street
                                mediaDataOldEntry.address = mediaDataNewEntry.address
                                updatedList.add(mediaDataOldEntry)
                                entriesOfDB.add(mediaDataOldEntry)
                            }
                            continue
                        }
                        // A DELETE whose entry has galleryId -1 is not deleted. It goes through
                        // mergeEntries with DELETE, which removes the incoming list values from
                        // the stored ones and syncs the result as an UPDATE.
                        if (operation == DataObserver.Operation.DELETE && mediaDataNewEntry.galleryId != -1) {
                            deletedList.add(mediaDataNewEntry)
                        } else {
                            val updateEntry = mergeEntries(operation, mediaDataOldEntry, mediaDataNewEntry)
                            updatedList.add(updateEntry)
                        }

                        // The matched stored entry is recorded for both UPDATE and DELETE. process
                        // later removes these recorded entries from the mirror before adding the
                        // merged ones.
                        entriesOfDB.add(mediaDataOldEntry)
                        insertedEntry = true
                        break
                    }
                    // galleryId为-1的片数据，仅更新数据
                    if (!insertedEntry && operateMediaDataGroup.operation != DataObserver.Operation.DELETE) {
                        // Unmatched entries with galleryId -1 are still sent as updates, not
                        // inserts.
                        if (mediaDataNewEntry.galleryId != -1) {
                            insertedList.add(mediaDataNewEntry)
                        } else {
                            updatedList.add(mediaDataNewEntry)
                        }
                    }
                }
                // All split groups carry the original's retryTimes, lastSynTime and observer.
                // UPDATE and DELETE share the same entriesOfDB list.
                if (insertedList.isNotEmpty()) {
                    operateMediaDataGroups.add(OperateMediaDataGroup(DataObserver.Operation.INSERT,
                        insertedList, mutableListOf(),
                        operateMediaDataGroup.retryTimes,
                        operateMediaDataGroup.lastSynTime, operateMediaDataGroup.observer))
                }
                if (updatedList.isNotEmpty()) {
                    operateMediaDataGroups.add(OperateMediaDataGroup(DataObserver.Operation.UPDATE,
                        updatedList, entriesOfDB,
                        operateMediaDataGroup.retryTimes,
                        operateMediaDataGroup.lastSynTime, operateMediaDataGroup.observer))
                }
                if (deletedList.isNotEmpty()) {
                    operateMediaDataGroups.add(OperateMediaDataGroup(DataObserver.Operation.DELETE,
                        deletedList, entriesOfDB,
                        operateMediaDataGroup.retryTimes,
                        operateMediaDataGroup.lastSynTime, operateMediaDataGroup.observer))
                }
            }
        }
        LogUtil.d(
            TAG,
            "[mergeOperateMediaDataGroup] operateMediaDataGroups, ${LogUtil.getTimeInfo(time)}"
        )
        // The attempt time is stamped even when the result is empty, so a put-back group waits at
        // least 500 ms before its next try.
        operateMediaDataGroup.lastSynTime = currentTime
        var size = 0
        operateMediaDataGroups.forEach {
            size += it.mediaDataEntries.size
        }
        // An empty result is put back while retryTimes is 0, 1 or 2, and each pass raises it by
        // one. On the fourth empty pass, with retryTimes 3, the group is dropped and its observer
        // gets false with the full entry count.
        if (size == 0) {
            if (operateMediaDataGroup.retryTimes < 3) {
                syncQueue.offer(operateMediaDataGroup)
            } else {
                // 超过重试次数，丢弃该数据并回调失败
                invokeSyncCallback(operateMediaDataGroup, false, operateMediaDataGroup.mediaDataEntries.size)
            }
            LogUtil.d(TAG, "[mergeOperateMediaDataGroup] operateMediaDataGroups dataEntryList is empty, retryTimes: ${operateMediaDataGroup.retryTimes}")
            operateMediaDataGroup.retryTimes += 1
        }
        LogUtil.d(TAG, "[mergeOperateMediaDataGroup] synDataQueue.size: ${syncQueue.size}, mediaDataListSize: $size")
        return operateMediaDataGroups
    }

    /**
     * Sends one split group to DmpProxy, marks its entries synced on success, then writes the
     * group to the dao and patches mAllEntries according to the operation. The returned value
     * reflects only the DmpProxy result; dao failures are logged and do not change it.
     */
    private fun process(operateMediaDataGroup: OperateMediaDataGroup): Boolean {
        // 通知黑云
        val operation = operateMediaDataGroup.operation
        val begin = System.currentTimeMillis()
        val success = DmpProxy.getInstance().syncData(operateMediaDataGroup)
        val entryList: List<MediaDataEntry> = operateMediaDataGroup.mediaDataEntries
        LogUtil.d(TAG, "[syncDataToDmpAndDb] currSyncDmpSuccess: $success, ${LogUtil.getTimeInfo(begin)}, Operation: $operation, size: ${entryList.size}")
        SearchReporter.getInstance().reportSearch(
            SyncStep.INSTANCE,
            if (success) StepStatusSuccess.INSTANCE else StepStatusFailed.INSTANCE,
            StatusInnerNone.INSTANCE, LogUtil.getTime(begin),
            "[syncDataToDmpAndDb] currSyncDmpSuccess: $success, Operation: $operation, size: ${entryList.size}"
        )
        // syncStatus is set before the dao writes below, so inserted and updated rows carry it. On
        // failure the entries keep their earlier value, which is 0 for entries built by
        // mergeEntries.
        entryList.forEach{
            if (success) {
                it.syncStatus = 1
            }
        }
        val repository = mediaDataRepository
        if (repository == null) {
            LogUtil.e(TAG, "[syncDataToLocalDB] mediaDataRepository == null")
        } else {
            LogUtil.d(TAG, "[syncDataToLocalDB] updateList: ${entryList.size}, Operation: $operation")
            val galleryIds = entryList.map { it.galleryId }
            // The dao writes run whether or not the DmpProxy sync succeeded.
            when(operation) {
                DataObserver.Operation.INSERT -> {
                    // 分批插入，每批5000条
                    val insertBegin = System.currentTimeMillis()
                    runCatching {
                        entryList.forEachChunk(5000) { _, _, chunk ->
                            repository.dao.insertAll(chunk)
                        }
                    }.onFailure {
                        LogUtil.w("MediaDataRepository", "[insertAllSerial] fail, entries.size: ${entryList.size}", it)
                    }
                    val insertCost = System.currentTimeMillis() - insertBegin
                    LogUtil.d("MediaDataRepository", "[insertAllSerial] finish, ${LogUtil.getCostTimeInfo(insertCost)}, entries.size: ${entryList.size}")
                    // 获取插入时赋值的id
                    val queryBegin = System.currentTimeMillis()
                    // The rows are read back by galleryId to get the ids assigned on insert. Only
                    // those rows join the mirror, so a failed insert or query adds nothing.
                    val insertedEntries = runCatching {
                        repository.dao.getByGalleryIds(galleryIds)
                    }.getOrElse {
                        LogUtil.w("MediaDataRepository", "[findEntriesByGalleryId] fail", it)
                        emptyList()
                    }
                    LogUtil.d("MediaDataRepository", "[findEntriesByGalleryId] finish, ${LogUtil.getTimeInfo(queryBegin)}, entries.size: ${insertedEntries.size}")
                    mAllEntries.addAll(insertedEntries)
                }
                DataObserver.Operation.UPDATE -> {
                    // The dao update is launched on the IO dispatcher and not awaited, so the
                    // mirror is updated here before the write finishes.
                    AppScope2.scope.launch(Dispatchers.IO) {
                        repository.dao.updateAll(entryList)
                    }
                    // The stored versions are removed first and the merged versions added, so each
                    // matched entry appears once with its new values.
                    mAllEntries.removeAll(operateMediaDataGroup.mediaDataEntriesOfDB)
                    mAllEntries.addAll(entryList)
                }
                DataObserver.Operation.DELETE -> {
                    AppScope2.scope.launch(Dispatchers.IO) {
                        repository.dao.deleteByGalleryIds(galleryIds)
                    }
                    mAllEntries.removeAll(operateMediaDataGroup.mediaDataEntriesOfDB)
                }
                // replaceAll runs synchronously, and the mirror is then reloaded from the
                // repository instead of being patched.
                DataObserver.Operation.SYNCHRONIZE_ALL -> {
                    val resetBegin = System.currentTimeMillis()
                    runCatching {
                        repository.dao.replaceAll(entryList)
                    }.onFailure {
                        LogUtil.w("MediaDataRepository", "[resetSerial] fail.", it)
                    }
                    val resetCost = System.currentTimeMillis() - resetBegin
                    LogUtil.d("MediaDataRepository", "[resetSerial] finish, ${LogUtil.getCostTimeInfo(resetCost)}, entries.size: ${entryList.size}")
                    loadAllEntries()
                }
                else -> {
                }
            }
        }
        // The caller counts this group's entries as synced only when this is true.
        return success
    }
}
