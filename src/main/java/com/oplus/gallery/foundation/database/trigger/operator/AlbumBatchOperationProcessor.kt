/*
 * Keeps an album cache in step with local media-table changes by filtering batched insert, update
 * and delete rows before they are queued as AlbumCacheOperationTask work on a dispatcher. Each
 * incoming row first goes through interceptBatchData. That method folds burst-shot rows into
 * per-bucket CShotAlbum counters, so rows that only change a counter are consumed and never reach
 * the batch. The counter map is loaded lazily from storage and written back after each change.
 * Opening a batch sets the saved diff-sync flag, and the task listener clears it once a task ends
 * with the batch empty. Rows dropped from a batch are kept per operation type, so receiveEvent can
 * replay those newer than a saved generation or purge batch rows up to it.
 */
package com.oplus.gallery.foundation.database.trigger.operator

import android.content.ContentValues
import android.os.Looper
import com.oplus.aiunit.vision.AddDropDataLogLambda
import com.oplus.aiunit.vision.AlbumCountInsertLog
import com.oplus.aiunit.vision.BatchFilterLogMessage
import com.oplus.aiunit.vision.CShotAlbumUpdateLog
import com.oplus.aiunit.vision.CShotRemoveLog
import com.oplus.aiunit.vision.DropDataEmptyLog
import com.oplus.aiunit.vision.EmptyBatchFilterLog
import com.oplus.aiunit.vision.ModifiedTimeFilter
import com.oplus.aiunit.vision.UpdateExistedCShotLogMessage
import com.oplus.gallery.foundation.database.album.loadCShotAlbumMap
import com.oplus.gallery.foundation.database.album.loadGenerationModified
import com.oplus.gallery.foundation.database.album.saveAlbumCacheDiffSyncFlag
import com.oplus.gallery.foundation.database.album.saveCShotAlbumMap
import com.oplus.gallery.foundation.database.album.saveGenerationModified
import com.oplus.gallery.foundation.database.album.getSyncAlbumCacheHandlerThread
import com.oplus.gallery.foundation.database.trigger.AlbumInteractionManager
import com.oplus.gallery.foundation.database.trigger.monitor.ITableReceiveEvent
import com.oplus.gallery.foundation.database.trigger.operator.entry.CShotAlbum
import com.oplus.gallery.foundation.database.trigger.operator.task.AlbumCacheOperationTask
import com.oplus.gallery.foundation.database.trigger.operator.task.AlbumCacheTaskDispatcher
import com.oplus.gallery.foundation.database.trigger.operator.task.IOperationTaskListener
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.syncAlbumSetTask
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumBatchOperationProcessor :
    BatchOperationProcessor(),
    ITableReceiveEvent {
    /**
     * Set on the first onCreateBatch and reset by taskListener once a task ends with the batch
     * empty; each change is mirrored to the saved diff-sync flag.
     */
    var batchCreated = false

    /**
     * Rows handed to onDropBatchData, grouped by operation type; receiveEvent(1) replays the ones
     * newer than the saved generation and then empties it.
     */
    private val pendingBatchMap by lazy {
        mutableMapOf<OperationType, MutableList<Pair<ContentValues, ContentValues?>>>()
    }

    /**
     * Guards the paired write of batchCreated and the saved diff-sync flag so the two change
     * together.
     */
    private val lock = Any()

    private val batchDispatcher by lazy { AlbumCacheTaskDispatcher<AlbumCacheOperationTask>() }

    /**
     * Passed to every task created in doBatch; onEnd clears the flag only when no rows remain in
     * the batch, so a task ending while newer rows wait leaves it set.
     */
    private val taskListener: IOperationTaskListener by lazy {
        object : IOperationTaskListener {
            override fun onEnd() {
                if (isBatchEmpty()) {
                    synchronized(lock) {
                        batchCreated = false
                        saveAlbumCacheDiffSyncFlag(false)
                    }
                }
            }
        }
    }

    /**
     * Burst-shot album counters keyed by local bucket_id, filled from storage on first access;
     * every change is followed by syncCShotAlbumMap so the saved copy follows.
     */
    private val cShotAlbumMap by lazy {
        mutableMapOf<Int, CShotAlbum>().apply {
            putAll(loadCShotAlbumMap())
        }
    }

    override fun isEnabled(): Boolean = AlbumInteractionManager.isSynchronizedAlbumToTable()

    override fun onCreateBatch() {
        // The check before the lock skips both the lock and the storage write while a batch is
        // already open.
        if (!batchCreated) {
            synchronized(lock) {
                batchCreated = true
                saveAlbumCacheDiffSyncFlag(true)
            }
        }
    }

    override fun onDropBatchData(
        operationType: OperationType,
        contentPair: Pair<ContentValues, ContentValues?>
    ) {
        // computeIfAbsent keeps one list per type, so repeated drops of the same type append in
        // arrival order.
        pendingBatchMap.computeIfAbsent(operationType) {
            mutableListOf()
        }.apply {
            add(contentPair)
        }
    }

    /**
     * A missing row counts as invalidated; a missing invalid column reads as 0, so only values
     * other than 0 and 4 mark a row, e.g. invalid=1 gives true and invalid=4 gives false.
     */
    private fun isInvalidated(values: ContentValues?) =
        values == null || (values.getAsInteger("invalid") ?: 0).let { it != 0 && it != 4 }

    /**
     * A missing row counts as pending; otherwise only is_pending equal to 1 does, so a missing
     * column or 0 is not pending.
     */
    private fun isPendingContent(values: ContentValues?): Boolean {
        return values == null || values.getAsInteger("is_pending").let { it != null && it == 1 }
    }

    internal fun getAlbumLog(album: CShotAlbum): String {
        return "A[" + album.operationType + ",count=" + album.totalCount + ":" + album.updateCount + ":" +
            album.localCount + ", " + album.cShotId + "->" + album.bucketId + ",\n" +
            describeRow(album.rowContent?.first, "new") + "\n" +
            describeRow(album.rowContent?.second, "old") + "]"
    }

    /**
     * Losing validity takes the row out of totalCount, while regaining it adds to totalCount and
     * also to updateCount, which moves the album toward the orderChanged pass-through in
     * interceptCShotIfNeed.
     */
    private fun calculateAlbumCountWhenValidChanged(album: CShotAlbum, validToInvalid: Boolean) {
        if (validToInvalid) {
            album.totalCount--
            GLog.d(tag, 5) { "calculateAlbumCountWhenValidChanged: valid to invalid ${getAlbumLog(album)}" }
        } else {
            album.totalCount++
            album.updateCount++
        }
    }

    private fun updateExistedContentIfNeed(
        album: CShotAlbum,
        pair: Pair<ContentValues, ContentValues?>
    ) {
        // Same Pair instance as the stored representative, so there is nothing to merge.
        if (album.rowContent === pair) {
            GLog.d(tag, 5) { "updateExistedContentIfNeed: address same return" }
            return
        }

        // With no stored new row, the incoming pair simply becomes the representative.
        val first = album.rowContent?.first
        if (first == null) {
            album.rowContent = pair
            GLog.d(tag, 3) { "updateExistedContentIfNeed: null:first add" }
            return
        }

        val pairFirst = pair.first
        val displayName = first.getAsString("_display_name")
        // The representative keeps the row whose display name sorts first; a null new name makes
        // the comparison 0, so the stored row stays. Example: stored IMG_002 and incoming IMG_001
        // switch to the incoming values.
        if (displayName != null) {
            val newDisplayName = pairFirst.getAsString("_display_name")
            if (newDisplayName?.compareTo(displayName) ?: 0 < 0) { // 新数据的文件名小于旧的文件名，使用新数据
                // Copies into the stored ContentValues in place rather than replacing rowContent,
                // so the stored pair object stays the same.
                first.putAll(pairFirst)
                val album2 = album.rowContent?.second
                // The old side follows the new side: a missing or empty incoming old row clears
                // the stored one, otherwise its values are merged in.
                pair.second.let {
                    if (it == null || it.isEmpty()) {
                        album2?.clear()
                    } else {
                        album2?.putAll(it)
                    }
                }
            }
        }
    }

    /**
     * Returns the row's cshot_id when it is already valid, otherwise tries to derive one.
     * bucket_path loses its first character and gains a trailing slash, e.g. "/DCIM/Burst" becomes
     * "DCIM/Burst/". If that matches a burst-shot directory, the bucket id of _data is written
     * into the row as cshot_id. A null row, a path of one character or less, a non-matching
     * directory or no bucket id all give null.
     */
    private fun checkAndFillCShotId(contentValues: ContentValues?): Long? =
        contentValues?.let {
            val existedCShotId = it.getAsLong("cshot_id")
            if (existedCShotId != null && DatabaseUtils.isCShotIdValid(existedCShotId)) {
                existedCShotId
            } else {
                val bucketPath = it.getAsString("bucket_path").let { path ->
                    when {
                        path == null || path.length <= 1 -> ""
                        else -> path.substring(1) + "/"
                    }
                }
                if (bucketPath.isNotEmpty() && DatabaseUtils.isMatchCShotDir(bucketPath)) {
                    // Writing cshot_id into the row lets later checks on the same ContentValues
                    // find it directly.
                    FilePathUtils.getBucketId(it.getAsString("_data"))?.toLong()?.also { cShotId ->
                        it.put("cshot_id", cShotId)
                        GLog.d(tag, 3) { "checkAndFillCShotId:make cshot id $cShotId->$bucketPath${PathMask.mask(it.getAsString("_display_name"))}" }
                    }
                } else {
                    null
                }
            }
        }

    /**
     * Every batch becomes one task sharing the listener; execute follows each add so the
     * dispatcher can start it.
     */
    override fun doBatch(batchMap: Map<OperationType, List<Pair<ContentValues, ContentValues?>>>) {
        batchDispatcher.addTask(task = AlbumCacheOperationTask(batchMap, taskListener))
        batchDispatcher.execute()
    }

    // Returns true when the row is consumed by the burst-shot album bookkeeping.
    private fun interceptCShotIfNeed(
        type: OperationType,
        data: Pair<ContentValues, ContentValues?>,
        outBatchMap: MutableMap<OperationType, MutableList<Pair<ContentValues, ContentValues?>>>
    ): Boolean {
        // A row without bucket_id cannot be assigned to an album and is consumed.
        val contentValues = data.first
        val localBucketId = contentValues.getAsInteger("bucket_id")
            ?: return true

        val cShotId =
            if (type == OperationType.UPDATE_LOCAL) {
                // For an update, the new row must belong to a burst-shot album; otherwise it
                // passes through untouched.
                val newCShotId = checkAndFillCShotId(contentValues) ?: return false
                val oldContentValues = data.second
                // An update moving a row from a normal album into a burst-shot one is split. The
                // new row is treated as an insert, goes through this path again and is added as
                // INSERT_LOCAL only if not consumed. The old row becomes a plain DELETE_LOCAL, and
                // the original update is consumed.
                if (checkAndFillCShotId(oldContentValues) == null) {
                    GLog.d(tag, 3) { "interceptCShotIfNeed:split update ${describeRow(contentValues, "new")},\n ${describeRow(oldContentValues, "old")}" }
                    val newData = Pair(contentValues, null)
                    // insert new data
                    if (!interceptCShotIfNeed(OperationType.INSERT_LOCAL, newData, outBatchMap)) {
                        outBatchMap.computeIfAbsent(OperationType.INSERT_LOCAL) {
                            mutableListOf()
                        }.add(newData)
                    }
                    // delete old data
                    oldContentValues?.also {
                        outBatchMap.computeIfAbsent(OperationType.DELETE_LOCAL) {
                            mutableListOf()
                        }.add(Pair(it, null))
                    }
                    return true
                } else {
                    newCShotId
                }
            } else {
                checkAndFillCShotId(data.first)
            }
        // Non-update rows with no derivable cshot id are ordinary media and pass through.
        cShotId ?: return false

        val oldValues = data.second
        // For inserts and deletes the old row is null, which counts as both invalid and pending,
        // so only the new row decides whether the row is discarded here.
        if (isInvalidated(contentValues) && isInvalidated(oldValues)) { // 更新前后均无效，抛弃
            return true
        }
        if (isPendingContent(contentValues) && isPendingContent(oldValues)) {
            return true
        }

        // When an update moves the row to another bucket, the old bucket's album is removed from
        // the map rather than decremented.
        if (oldValues != null) {
            val oldLocalBucketId = oldValues.getAsInteger("bucket_id")
            if (oldLocalBucketId != null && (localBucketId != oldLocalBucketId)) { // 更新数据的相册id发生变化，将老的相册移除
                cShotAlbumMap.remove(oldLocalBucketId)
            }
        }
        val album = cShotAlbumMap[localBucketId]
        // The first row seen for a bucket creates the album with itself as representative and
        // passes through; localCount is 1 only when media_id is positive.
        if (album == null) {
            CShotAlbum(cShotId, localBucketId, type, data).apply {
                totalCount = 1
                updateCount = 0
                localCount = if ((contentValues.getAsInteger("media_id") ?: 0) > 0) 1 else 0
            }.also {
                cShotAlbumMap[localBucketId] = it
            }
            syncCShotAlbumMap()
            GLog.d(tag, 3) { "interceptCShotIfNeed: addCShot  ${describeRow(data.first, type.toString())}" }
            return false
        } else {
            when (type) {
                // Further inserts into a known album are always consumed. totalCount grows by one,
                // then a difference against the representative corrects it: an invalid or pending
                // insert takes the increment back, while a validity, trash or pending difference
                // toward valid counts as an update.
                OperationType.INSERT_LOCAL -> {
                    val oldData = album.rowContent?.first
                    var valueChanged = false
                    album.totalCount++

                    oldData?.also {
                        val oldValidity = it.getAsInteger("invalid")
                        val validity = contentValues.getAsInteger("invalid")
                        valueChanged = if (!isSameValidity(oldValidity, validity)) {
                            if (validity == null || !DatabaseUtils.isDataValid(validity)) {
                                album.totalCount--
                            } else {
                                album.updateCount++
                            }
                            true
                        } else {
                            if (it.getAsInteger("is_trashed") != contentValues.getAsInteger("is_trashed")) {
                                album.updateCount++
                                true
                            } else if (it.getAsInteger("is_pending") != contentValues.getAsInteger("is_pending")) {
                                if (isPendingContent(contentValues)) {
                                    album.totalCount--
                                } else {
                                    album.updateCount++
                                }
                                true
                            } else {
                                false
                            }
                        }
                        if (valueChanged) {
                            GLog.d(tag, 5, AlbumCountInsertLog(album))
                        }
                    }
                    // Only an insert whose type matches the album's current operation may replace
                    // the representative by display-name ordering.
                    if (type == album.operationType) {
                        updateExistedContentIfNeed(album, data)
                    }
                    syncCShotAlbumMap()
                    return true
                }

                OperationType.DELETE_LOCAL -> {
                    // A delete lowers totalCount only when the row was valid or not pending, then
                    // falls through to the shared tail below.
                    val invalid = contentValues.getAsInteger("invalid")
                    if (invalid != null && DatabaseUtils.isDataValid(invalid) || contentValues.getAsInteger("is_pending") == 0) {
                        album.totalCount--
                    }
                }

                else -> { // UPDATE
                    // A favourite change passes through as is, leaving the counters unchanged.
                    if (oldValues?.getAsInteger("is_favorite") != contentValues.getAsInteger("is_favorite")) {
                        return false
                    }

                    // An update with no old row, or one arriving from another bucket, adds a
                    // member and is consumed.
                    if (oldValues == null || oldValues.getAsInteger("bucket_id") != localBucketId) {
                        album.totalCount++
                        updateExistedContentIfNeed(album, data)
                        syncCShotAlbumMap()
                        return true
                    }
                    val oldValidity = oldValues.getAsInteger("invalid")
                    val validity = contentValues.getAsInteger("invalid")
                    // Checked in the order validity, trash, pending; only the first difference
                    // counts, and an update with none of them is consumed.
                    if (!isSameValidity(oldValidity, validity)) {
                        calculateAlbumCountWhenValidChanged(
                            album,
                            validity == null || !DatabaseUtils.isDataValid(validity)
                        )
                    } else if (oldValues.getAsInteger("is_trashed") != contentValues.getAsInteger("is_trashed")) {
                        album.updateCount++
                    } else if (oldValues.getAsInteger("is_pending") != contentValues.getAsInteger("is_pending")) {
                        calculateAlbumCountWhenValidChanged(album, isPendingContent(contentValues))
                    } else {
                        return true
                    }
                }
            }
            // Once updateCount reaches totalCount, every member has changed and the row is passed
            // downstream. Example: totalCount 3 and three trash toggles give updateCount 1, 2 and
            // 3; the first two are consumed, and the third passes through and resets updateCount
            // to 0.
            val orderChanged = album.updateCount >= album.totalCount
            // The first counted change, or a delete reaching an album whose stored operation is
            // not a delete, becomes the representative along with its operation type.
            if (album.updateCount == 1 || (type == OperationType.DELETE_LOCAL && album.operationType != OperationType.DELETE_LOCAL)) {
                album.operationType = type
                album.rowContent = data
            }
            if (!orderChanged) {
                updateExistedContentIfNeed(album, data)
                return true
            }
            // From here the current row replaces the representative; the previous pair is kept to
            // reconcile multi-step updates.
            val oldUpdateData = album.rowContent
            album.rowContent = data

            if (album.updateCount > 1) {
                val lastOldData = oldUpdateData?.second
                // True when the incoming old row matches the previous old row in validity and
                // trash state, while the incoming new row differs from the previous new row in
                // both. The previous pair's values are then copied over the incoming rows in
                // place.
                val consistentData = oldUpdateData != null && oldValues != null && lastOldData != null &&
                    isSameValidity(
                        oldValues.getAsInteger("invalid"),
                        lastOldData.getAsInteger("invalid")
                    ) &&
                    oldValues.getAsInteger("is_trashed") == lastOldData.getAsInteger("is_trashed") &&
                    !isSameValidity(
                        contentValues.getAsInteger("invalid"),
                        oldUpdateData.first.getAsInteger("invalid")
                    ) &&
                    contentValues.getAsInteger("is_trashed") != oldUpdateData.first.getAsInteger("is_trashed")

                if (consistentData) {// (合并、替换数据)
                    GLog.d(tag, 3, UpdateExistedCShotLogMessage)
                    oldUpdateData?.first?.also {
                        contentValues.putAll(it)
                    }
                    oldUpdateData?.second?.also {
                        oldValues?.putAll(it)
                    }
                } else {
                    // Otherwise the previous pair is merged back by display-name ordering, which
                    // can overwrite the current row's values in place.
                    oldUpdateData?.also {
                        updateExistedContentIfNeed(album, it)
                    }
                }
            }
            val updateCount = album.updateCount
            album.updateCount = 0
            // Example: deleting the only member gives totalCount 0, and 0 >= 0 makes orderChanged
            // true, so the delete passes through and the bucket's album is dissolved.
            if (album.totalCount <= 0) {
                cShotAlbumMap.remove(localBucketId)
                GLog.d(tag, 3, CShotRemoveLog(this, album))
            }
            GLog.d(tag, 3, CShotAlbumUpdateLog(updateCount, this, album))
            syncCShotAlbumMap()
        }
        return false
    }

    override fun interceptBatchData(
        operationType: OperationType,
        contentPair: Pair<ContentValues, ContentValues?>,
        outBatchMap: MutableMap<OperationType, MutableList<Pair<ContentValues, ContentValues?>>>
    ): Boolean {
        // Burst-shot bookkeeping is checked first; a row it consumes is reported as intercepted
        // here too.
        if (interceptCShotIfNeed(operationType, contentPair, outBatchMap)) {
            return true
        }

        // True only for an update whose old row has a valid cshot_id while the new row's cshot_id
        // is missing or invalid, i.e. a row leaving a burst-shot album.
        val rejectLevelUpdate = operationType == OperationType.UPDATE_LOCAL && contentPair.second?.getAsLong("cshot_id")?.let { oldCShotId ->
            DatabaseUtils.isCShotIdValid(oldCShotId) && contentPair.first.getAsLong("cshot_id")?.let { newCShotId ->
                !DatabaseUtils.isCShotIdValid(newCShotId)
            } ?: true
        } ?: false

        if (!rejectLevelUpdate) {
            return false
        }

        // Such an update is split: the new row is queued as a plain insert, and the old album
        // loses one member.
        outBatchMap.computeIfAbsent(OperationType.INSERT_LOCAL) {
            mutableListOf()
        }.add(
            Pair(contentPair.first, null)
        )
        contentPair.second?.also {
            it.getAsInteger("bucket_id")?.also { localBucketId ->
                var doFilter = false
                // When the last member leaves, the old row is queued as a delete and the album is
                // removed; otherwise only the count drops.
                cShotAlbumMap[localBucketId]?.also { oldAlbum ->
                    oldAlbum.let { album ->
                        album.totalCount--
                        if (album.totalCount <= 0) {
                            outBatchMap.computeIfAbsent(OperationType.DELETE_LOCAL) {
                                mutableListOf()
                            }.add(Pair(it, null))
                            cShotAlbumMap.remove(localBucketId)
                            GLog.d(tag, 3) { "interceptBatchData: dissolve CShot ${getAlbumLog(album)}" }
                        }
                        doFilter = true
                    }
                    syncCShotAlbumMap()
                }
                // With no known album for the old bucket, the drop is only logged, yet the update
                // still counts as intercepted after the insert was queued.
                if (!doFilter) {
                    GLog.d(tag, 3) { "interceptBatchData:drop ${describeRow(contentPair.first, "new")},${describeRow(contentPair.second, "old")}" }
                }
            }
        }
        return true
    }

    /**
     * Values match when equal (two nulls included) or when both are non-null and valid per
     * DatabaseUtils.isDataValid; a null never matches a non-null value.
     */
    private fun isSameValidity(oldValidity: Int?, validity: Int?): Boolean {
        return oldValidity == validity || oldValidity != null && validity != null && DatabaseUtils.isDataValid(oldValidity) && DatabaseUtils.isDataValid(validity)
    }

    private fun syncCShotAlbumMap() {
        // The snapshot is taken on the calling thread and saved on the syncAlbumSetTask
        // dispatcher. toMutableMap copies the entries but shares the CShotAlbum objects, so later
        // counter changes can still reach a pending save.
        cShotAlbumMap.toMutableMap().also { map ->
            AppScope.launch(Dispatchers.syncAlbumSetTask) {
                saveCShotAlbumMap(map)
            }
        }
    }

    /**
     * Debug string of the fields the burst-shot logic reads, with the display name masked.
     */
    private fun describeRow(values: ContentValues?, prefix: String): String {
        return prefix + "[" +
            "invalid=" + values?.getAsInteger("invalid") + ",trash=" + values?.getAsInteger("is_trashed") + ",fav=" + values?.getAsInteger("is_favorite") + ",pending=" + values?.getAsInteger("is_pending") +
            "," + values?.getAsInteger("cshot_id") + "->" + values?.getAsInteger("bucket_id") + "," + values?.getAsString("bucket_path") + " " + PathMask.mask(values?.getAsString("_display_name")) +
            "];"
    }

    /**
     * Batch work runs on the looper of the album-cache sync handler thread.
     */
    override fun makeBatchLooper(): Looper =
        getSyncAlbumCacheHandlerThread().looper

    override val tag: String = "AlbumBatchOperationProcessor"

    override fun receiveEvent(event: Int) {
        GLog.d(tag, 3) { "receiveEvent:$event" }
        when (event) {
            1 -> { // re-add dropped rows newer than the saved generation
                if (pendingBatchMap.isEmpty()) {
                    GLog.d(tag, 3, DropDataEmptyLog)
                    return
                }
                // A saved generation of -1 means none is set; nothing is replayed and
                // pendingBatchMap is kept.
                loadGenerationModified().takeIf {
                    it > -1L
                }?.also { generation ->
                    val count = Ref.IntRef()
                    pendingBatchMap.forEach { (type, list) ->
                        list.forEach {
                            // A missing generation_modified reads as 0, which is never greater
                            // than a generation of 0 or more, so such rows are not replayed.
                            if ((it.first.getAsLong("generation_modified") ?: 0L) > generation) {
                                count.element++
                                add(type, it)
                            }
                        }
                    }
                    GLog.d(tag, 3, AddDropDataLogLambda(count))
                    // All pending rows are cleared, whether replayed or not, and the generation is
                    // reset so a later event 1 finds none set.
                    pendingBatchMap.clear()
                    saveGenerationModified(-1L)
                }
            }

            2 -> { // drop queued tasks and batch rows up to the saved generation
                // Queued tasks are removed before the empty check, so they are dropped even when
                // the batch holds no rows.
                batchDispatcher.removeAll()
                if (isBatchEmpty()) {
                    GLog.d(tag, 3, EmptyBatchFilterLog)
                    return
                }
                // Same -1 guard as above: batch rows are filtered against the generation with
                // ModifiedTimeFilter, and the generation is then reset.
                loadGenerationModified().takeIf {
                    it > -1L
                }?.also { generation ->
                    removeRecordIf(ModifiedTimeFilter(generation))
                    saveGenerationModified(-1L)
                    GLog.d(tag, 3, BatchFilterLogMessage(generation))
                }
            }
        }
    }

    companion object
}
