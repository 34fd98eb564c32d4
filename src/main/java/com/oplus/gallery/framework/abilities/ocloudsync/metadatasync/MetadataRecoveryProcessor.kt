/*
 * Reconciles cloud metadata records with the local sync database during metadata recovery. process
 * is the entry point: it de-duplicates incoming records by lowercase path and may cancel pending
 * downloads for incoming or deleted records. It then pairs incoming records with local rows by
 * global id, then by original path, then by modification date, and drops matched records from the
 * pending list before the next pass. Each pass renames a matched local file to the cloud record's
 * original path where the two differ. Matched records are written as updates, the rest as inserts,
 * and deletions as batch updates keyed by global id; a failed batch falls back to per-row writes,
 * and rows that still fail get one non-retrying pass through process.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import android.content.ContentValues
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation.renameToAndUpdateDB
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.connectToLocalFile
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isFileMatchMetadata
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isFileMatchMetadataOriginalFile
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isFileMatchMetadataThumbFile
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.rename
import android.content.Context
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.collections.CollectionConvertUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncFileManager
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudSyncFileOperation
import com.oplus.gallery.standard_lib.file.File

import java.util.Locale

class MetadataRecoveryProcessor {
    companion object {
        private const val TAG = "MetadataRecoveryProcessor"
    }

    /**
     * Moves each matched local file to the path the cloud record expects; the map goes from cloud
     * record to local record. Pairs whose original paths already agree, ignoring case, are left
     * alone, as are pairs with an empty source or target path. The rename helper also updates the
     * database, taking image type, recycle state and modification date from the cloud record and
     * the row id from the local one.
     */
    fun renameToOriginalPaths(mappedImageFiles: Map<ImageFile, ImageFile>) {
        mappedImageFiles.forEach { (imageNet: ImageFile, imageLocal: ImageFile) ->
            if (imageLocal.mOriginalData.equals(imageNet.mOriginalData, true)) {
                return@forEach
            }
            // The source is the local record's current mData, while the comparison above used
            // mOriginalData, so the file is renamed from where it actually sits even when that
            // differs from its original path.
            val fromPath = imageLocal.mData
            val toPath = imageNet.mOriginalData
            if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
                return@forEach
            }
            File(fromPath).renameToAndUpdateDB(File(toPath),
                imageNet.isImage(),
                imageNet.isRecycle(),
                imageNet.mDateModify,
                imageLocal.mLocalId
            )
        }
    }

    /**
     * isRetry defaults to true; the fallbacks in processCloudUpdate and processCloudInsert call
     * back in with false, so recursion stops after one level. addOrUpdateData is mutated:
     * duplicates, path conflicts and every matched record are removed, leaving only the records to
     * insert.
     */
    fun process(
        context: Context, addOrUpdateData: MutableList<ImageFile>, deleteData: List<ImageFile>, isRetry: Boolean = true
    ) {
        // De-duplication runs first so the matching passes never see two incoming records for the
        // same path.
        removeDuplicateImageFile(addOrUpdateData)
        // cancel downloading action
        if (CloudStatusPref.hasMetadataRecoveryAnchor(context)) {
            if (CloudSyncStatusManager.getInstance().isExecutingCloudSync()) {
                processCancelDownloading(context, addOrUpdateData, deleteData)
            }
        }

        GLog.d(TAG, "[getMatchedMapByGid] addOrUpdateData=${addOrUpdateData.size}")
        // 通过Gid获取重复的本地文件对
        val mapWithGlobalIdPairs: Map<ImageFile, ImageFile> = getMatchedMapByGid(addOrUpdateData)
        // Matched records leave the pending list after each pass, so a record claimed by global id
        // is never matched again by path or date.
        addOrUpdateData.removeAll(mapWithGlobalIdPairs.keys)

        // 通过filePath获取重复的本地文件对
        val mapWithFilePathPairs: Map<ImageFile, ImageFile> = getMatchedMapByFilePath(addOrUpdateData)
        addOrUpdateData.removeAll(mapWithFilePathPairs.keys)

        // 通过日期获取重复的本地文件对
        val mapWithDateModifiedPairs: Map<ImageFile, ImageFile> = getMatchedMapByDateModified(addOrUpdateData, mapWithFilePathPairs.keys)
        addOrUpdateData.removeAll(mapWithDateModifiedPairs.keys)

        // Only the cloud-side records are kept; this union of the three key sets is what
        // processCloudUpdate writes.
        val usedDataToFileMap = mapWithGlobalIdPairs.keys + mapWithFilePathPairs.keys + mapWithDateModifiedPairs.keys
        // This check comes after matching, so the renames done inside the three passes have
        // already happened even when album sync is off; only the database writes and the final
        // sync operation are skipped.
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable()) {
            GLog.d(TAG, "[process], isAlbumSyncEnable is false. return")
            return
        }

        // 处理已重复的本地文件对
        processCloudUpdate(context, usedDataToFileMap, isRetry)

        // 处理新增的传出来的数据
        processCloudInsert(context, addOrUpdateData, isRetry)

        // 处理删除的传出来的数据
        processCloudDelete(deleteData)

        // The combined cloud-to-local pair map from all three passes, together with the deletions,
        // is handed on only after the local writes above.
        CloudSyncFileOperation.syncOperationFromCloud(
            context, mapWithGlobalIdPairs + mapWithFilePathPairs + mapWithDateModifiedPairs, deleteData
        )
    }

    /**
     * Keeps one record per path, compared in lowercase with the default locale, and prefers the
     * larger cloudSize, or the earlier record on a tie. Example: [a.jpg size 5, A.JPG size 9]
     * keeps the second; [a.jpg size 9, A.JPG size 9] keeps the first.
     */
    @VisibleForTesting
    fun removeDuplicateImageFile(imageFileList: MutableList<ImageFile>) {
        if (CollectionConvertUtils.isEmpty(imageFileList)) {
            return
        }
        val startTime = System.currentTimeMillis()
        val dataSet = mutableMapOf<String, ImageFile>()
        var index = 0
        while (index < imageFileList.size) {
            val imageFile = imageFileList[index]
            val path = imageFile.mData.lowercase(Locale.getDefault())
            dataSet[path]?.let {
                GLog.d(
                    TAG, "[removeDuplicateImageFile] duplicatePath=${PathMask.mask(imageFile.mData)}"
                )
                if (imageFile.cloudSize <= it.cloudSize) {
                    imageFileList.remove(imageFile)
                } else {
                    imageFileList.remove(it)
                    dataSet[path] = imageFile
                }
                // Either removal shifts the list under the loop. Dropping the current record pulls
                // the next one into index, and dropping the earlier one moves the current record
                // down by one. In both cases this decrement plus the increment below leaves index
                // on the next unvisited record.
                --index
            } ?: run {
                dataSet[path] = imageFile
            }
            ++index
        }

        GLog.d(TAG, "[removeDuplicateImageFile] cloud sync cost time ${System.currentTimeMillis() - startTime}")
    }

    /**
     * Collects the incoming and deleted records whose global id is among the ids the query returns
     * and asks the file manager to cancel their downloads. It returns early when that query yields
     * null or nothing.
     */
    private fun processCancelDownloading(
        context: Context, addOrUpdateData: MutableList<ImageFile>, deleteData: List<ImageFile>
    ) {
        // step1  查询出正在下载的数据
        val cloudSyncGids = LocalSyncDataVisitor.queryGidList(
            "_file_download_status=1", null, null
        )
        if (cloudSyncGids.isNullOrEmpty()) {
            return
        }
        val startTime = System.currentTimeMillis()
        // step2 新数据和删除数据取交集
        val intersection = mutableListOf<ImageFile>().apply {
            addAll(addOrUpdateData)
            addAll(deleteData)
        }.filterTo(ArrayList()) { imageFile ->
            cloudSyncGids.contains(imageFile.mGlobalId)
        }
        // step3 取消下载
        CloudSyncFileManager.getInstance(context).cancelDownloadFiles(intersection)
        GLog.d(TAG, "[processCancelDownloading] cloud sync cost time=${System.currentTimeMillis() - startTime}")
    }

    /**
     * Looks up local rows whose _global_id is among the incoming ids, links each one to the
     * incoming record with the same id, then renames local files where needed. If several incoming
     * records share an id, associateBy keeps the last, so only that record can be matched.
     */
    private fun getMatchedMapByGid(addOrUpdateData: MutableList<ImageFile>): Map<ImageFile, ImageFile> {
        val startTime = System.currentTimeMillis()
        val temp = addOrUpdateData.associateBy { it.mGlobalId }
        val localDataList = LocalSyncDataVisitor.getLocalImageFiles(
            DatabaseUtils.getWhereIn("_global_id", temp.keys), null
        )
        if (localDataList.isEmpty()) {
            GLog.d(TAG, "[getMatchedMapByGid] not found data in db.")
        } else {
            return LinkedHashMap<ImageFile, ImageFile>().also { result ->
                localDataList.forEach { imageLocal ->
                    val imageNet = temp[imageLocal.mGlobalId]
                    if (imageNet != null) {
                        imageNet.connectToLocalFile(imageLocal)
                        result[imageNet] = imageLocal
                    }
                }
                renameToOriginalPaths(result)
                GLog.d(TAG, "[getMatchedMapByGid], cost = ${System.currentTimeMillis() - startTime}ms")
            }
        }
        // Reached only when the lookup found no local row; a non-empty lookup returns from inside
        // the branch above, even if no pair was linked.
        return emptyMap()
    }

    /**
     * Pairs incoming records with local rows that share the same _original_data. Besides returning
     * the pairs, it removes from addOrUpdateData every record judged a conflict, so process
     * neither updates nor inserts those.
     */
    private fun getMatchedMapByFilePath(addOrUpdateData: MutableList<ImageFile>): Map<ImageFile, ImageFile> {
        if (addOrUpdateData.isEmpty()) {
            return emptyMap()
        }
        val startTime = System.currentTimeMillis()
        val originalDataToImageFilesMap = getLocalImageFilesByOriginalData(addOrUpdateData)
        if (originalDataToImageFilesMap.isEmpty()) {
            GLog.d(TAG, "[getMatchedMapByFilePath], originalDataToImageFilesMap is empty return")
            return emptyMap()
        }

        // 通过filePath获取重复的本地文件对
        val conflictList = mutableListOf<ImageFile>()
        return LinkedHashMap<ImageFile, ImageFile>().also { fileLocalToNetData ->
            addOrUpdateData.forEach { imageNet ->
                getLocalFilesWithSameOriginalData(imageNet, originalDataToImageFilesMap, fileLocalToNetData, conflictList)
            }
            // Conflicts are removed only after the loop because the loop iterates addOrUpdateData
            // itself.
            addOrUpdateData.removeAll(conflictList)
            renameToOriginalPaths(fileLocalToNetData)
            GLog.d(TAG, "[getMatchedMapByFilePath], cost time = ${System.currentTimeMillis() - startTime}ms")
        }
    }

    /**
     * Decides, for one incoming record, how it relates to each local row on the same original
     * path. Matches go into matchedMap and size-losing records into conflictList; a record can be
     * written to matchedMap more than once during the scan, and the last match stays.
     */
    private fun getLocalFilesWithSameOriginalData(
        imageNet: ImageFile,
        originalDataToImageFilesMap: Map<String?, MutableList<ImageFile>>,
        matchedMap: MutableMap<ImageFile, ImageFile>,
        conflictList: MutableList<ImageFile>
    ) {
        // Lookup is by the exact string read from the database; when no local row has this
        // original path there is nothing to do.
        val sameFilePathFiles = originalDataToImageFilesMap[imageNet.mOriginalData] ?: return

        for (imageLocal in sameFilePathFiles) {
            if (imageLocal.hasGlobalId()) {   // 本地已有gid，重复数据处理
                // When the local row already has a global id, the larger cloudSize wins. Net 100
                // against local 200 goes to conflictList, while net 200 against local 200 is
                // linked and matched.
                if (imageNet.cloudSize < imageLocal.cloudSize) {
                    GLog.d(
                        TAG, "[processConflictByFilePath] remove conflict item: imageNet=$imageNet"
                    )
                    conflictList.add(imageNet)
                } else {
                    imageNet.connectToLocalFile(imageLocal)
                    matchedMap[imageNet] = imageLocal
                }
            } else {
                if (imageNet.isFileMatchMetadata(imageLocal)) {
                    imageNet.connectToLocalFile(imageLocal)
                    matchedMap[imageNet] = imageLocal
                    // The scan stops at the first metadata match with the same recycle state. A
                    // match whose recycle state differs is kept, but a later row may replace it.
                    if (imageNet.isRecycle() == imageLocal.isRecycle()) {
                        break
                    }
                } else {
                    // Conflict details are captured before the rename because they read the size,
                    // modification time and global id of the file at its current path.
                    val conflictInfo = if (SyncLinkTrackManager.canSaveConflictInfo()) {
                        val localFile = File(imageLocal.mData)
                        StringBuilder().apply {
                            append("recovery isRecycle=${imageLocal.isRecycle()}")
                            append(", isSameFilePath=" + MetadataConflictStrategy.isSameFilePath(imageNet, localFile.absolutePath))
                            append(", netCloudSize=${imageNet.cloudSize}, fileSize=${localFile.length()}")
                            append(", netModified=${imageNet.mDateModify}, fileModified=${localFile.lastModified()}")
                            append(
                                ", netGid=${imageNet.mGlobalId}, fileGid=" +
                                    CloudFileUtil.getFileGlobalId(localFile.absolutePath, imageLocal.mMediaId)
                            )
                        }
                    } else {
                        null
                    }
                    // 相同路径但元数据不匹配的数据，重命名到其他路径
                    val isRename = imageLocal.rename { newPath, _ ->
                        // 回收站中的文件重命名后同步其原始路径
                        if (imageLocal.isRecycle()) {
                            imageLocal.mOriginalData = newPath
                        }
                    }
                    // The rename outcome is appended only when details were collected, that is,
                    // when the tracker allowed saving conflict info.
                    conflictInfo?.let { sb ->
                        SyncLinkTrackManager.saveConflictInfo(sb.append(", renameSuccess=$isRename").toString())
                    }
                }
            }
        }
    }

    /**
     * Builds one IN query with a placeholder per incoming record and groups the returned local
     * rows by their _original_data value, in cursor order within each group. A null cursor gives
     * an empty map.
     */
    private fun getLocalImageFilesByOriginalData(addOrUpdateData: MutableList<ImageFile>): Map<String?, MutableList<ImageFile>> {
        return addOrUpdateData.run {
            if (isEmpty()) {
                return emptyMap()
            } else {
                val time = System.currentTimeMillis()
                val where =
                    DatabaseUtils.getWhereQueryIn("_original_data", this.size)
                val args =
                    DatabaseUtils.getWhereArgs(this.map { it.mOriginalData })
                LinkedHashMap<String?, MutableList<ImageFile>>().also { result ->
                    LocalSyncDataVisitor.query(
                        ImageFile.PROJECTIONS_LOCAL_SYNC_DATA, where, args, null
                    )?.use { cursor ->
                        val columnIndex = cursor.getColumnIndex("_original_data")
                        while (cursor.moveToNext()) {
                            val key = cursor.getString(columnIndex)
                            // computeIfAbsent creates the list the first time a path appears, so
                            // several local rows on one path stay together as candidates.
                            result.computeIfAbsent(key) { mutableListOf() }.add(ImageFile(cursor, false))
                        }
                    }
                    GLog.d(TAG, "getLocalImageFilesByOriginalData count = ${result.size} cost = ${GLog.getTime(time)}ms")
                }
            }
        }
    }

    /**
     * Pairs the remaining incoming records with local rows that have the same date_modified,
     * skipping rows whose original path the path pass already claimed, then renames matched local
     * files.
     */
    private fun getMatchedMapByDateModified(addOrUpdateData: MutableList<ImageFile>, usedData: Set<ImageFile>): Map<ImageFile, ImageFile> {
        if (addOrUpdateData.isEmpty()) {
            return emptyMap()
        }
        val startTime = System.currentTimeMillis()
        val dateModifiedToImageFilesMap = getLocalImageFilesByDateModified(addOrUpdateData, usedData)
        if (dateModifiedToImageFilesMap.isEmpty()) {
            GLog.d(TAG, "[getMatchedMapByDateModified], dateModifiedToImageFilesMap is empty return")
            return emptyMap()
        }
        return LinkedHashMap<ImageFile, ImageFile>().also {
            addOrUpdateData.forEach { imageNet ->
                getLocalImageFileWithSameDateModified(imageNet, dateModifiedToImageFilesMap, it)
            }
            renameToOriginalPaths(it)
            GLog.d(TAG, "[getMatchedMapByDateModified], cost = ${System.currentTimeMillis() - startTime}ms")
        }
    }

    /**
     * thumb 匹配命中后停止查找；原图匹配命中后继续查找，以后续的命中为准。命中的本地文件从候选列表中移除。
     */
    private fun getLocalImageFileWithSameDateModified(
        imageNet: ImageFile,
        dateModifiedToImageFilesMap: Map<Long, MutableList<ImageFile>>,
        matchedMap: MutableMap<ImageFile, ImageFile>
    ) {
        val sameDateModifiedFiles = dateModifiedToImageFilesMap[imageNet.mDateModify] ?: return
        var firstImage: ImageFile? = null
        for (imageLocal in sameDateModifiedFiles) {
            if (imageNet.isFileMatchMetadataThumbFile(imageLocal)) {
                imageNet.connectToLocalFile(imageLocal)
                matchedMap[imageNet] = imageLocal
                firstImage = imageLocal
                break
            }
            if (imageNet.isFileMatchMetadataOriginalFile(imageLocal)) {
                imageNet.connectToLocalFile(imageLocal)
                matchedMap[imageNet] = imageLocal
                firstImage = imageLocal
            }
        }
        // Removing the chosen row from the shared candidate list means a later incoming record
        // with the same date cannot claim it. Example: with candidates [A matches original, B
        // matches thumb], B ends up paired and removed, and A is left for others.
        if (firstImage != null) {
            sameDateModifiedFiles.remove(firstImage)
        }
    }

    /**
     * The selection combines an IN list of the incoming dates, an optional NOT IN on the used
     * original paths, and the non-cloud filter from DatabaseUtils.
     */
    private fun getLocalImageFilesByDateModified(addOrUpdateData: MutableList<ImageFile>, usedData: Set<ImageFile>): Map<Long, MutableList<ImageFile>> {
        return addOrUpdateData.run {
            if (isEmpty()) {
                return emptyMap()
            } else {
                val time = System.currentTimeMillis()
                val originalDataWhere = if (usedData.isNotEmpty()) {
                    " AND " + DatabaseUtils.getWhereQueryNotIn("_original_data", usedData.size)
                } else {
                    ""
                }
                val selection = StringBuilder().append(DatabaseUtils.getWhereIn("date_modified", this.map { it.mDateModify }))
                    .append(originalDataWhere).append(" AND ").append(DatabaseUtils.getNoncloudDataWhere()).toString()
                // selectionArgs carries only the used original paths, matching the NOT IN
                // placeholders; the dates go to getWhereIn as values. When usedData is empty, the
                // array is empty too.
                val selectionArgs = usedData.map { it.mOriginalData }.toTypedArray()
                LinkedHashMap<Long, MutableList<ImageFile>>().also { result ->
                    LocalSyncDataVisitor.query(
                        ImageFile.PROJECTIONS_LOCAL_SYNC_DATA, selection, selectionArgs, null
                    )?.use { cursor ->
                        val columnIndex = cursor.getColumnIndex("date_modified")
                        while (cursor.moveToNext()) {
                            val dateModified = cursor.getLong(columnIndex)

                            // Grouping by date keeps several local rows with one timestamp as
                            // ordered candidates for getLocalImageFileWithSameDateModified.
                            result.computeIfAbsent(dateModified) {
                                mutableListOf()
                            }.add(ImageFile(cursor, false))
                        }
                    }
                    GLog.d(TAG, "getLocalImageFilesByDateModified cost time = ${GLog.getTime(time)}ms")
                }
            }
        }
    }

    /**
     * Writes every matched cloud record back into its local row. Each one gets upload status 2 and
     * its date taken as latest usage time, then a single batch update is keyed by the row _id
     * taken from mLocalId.
     */
    private fun processCloudUpdate(context: Context, usedDataToFileMap: Set<ImageFile>, isRetry: Boolean) {
        val updateFileList = usedDataToFileMap.toList()
        if (updateFileList.isNotEmpty()) {
            GLog.d(TAG, "[processDownloadUpdate] update count=${updateFileList.size}")
            // 保持插入顺序，逐条更新时按下标对应到 updateFileList
            val updateValuesMap = linkedMapOf<String, ContentValues>()
            // Records sharing an mLocalId collapse into one map entry, with the last one winning;
            // for example ids 7, 7, 9 give two entries. This is why the map size can differ from
            // the list size below.
            updateFileList.forEach { imageFile ->
                imageFile.mFileUploadStatus = 2
                imageFile.mLatestFileUsageTime = imageFile.mDateTaken
                updateValuesMap[imageFile.mLocalId.toString()] = imageFile.makeDownloadAddValuesForUpdate()
            }
            if (updateValuesMap.isNotEmpty()) {
                // A negative count is treated as batch failure; only then, and only when retrying
                // is allowed, does the per-row fallback run.
                val applyCount = LocalSyncDataVisitor.applyBatchUpdate(updateValuesMap, "_id")
                if (isRetry && applyCount < 0) {
                    // 批量更新失败后改为单条更新并将失败的数据返回进行重试
                    val startTime = System.currentTimeMillis()
                    val failedDataList = mutableListOf<ImageFile>()
                    // 数据数量不一致时仍逐条更新，但不记录失败的数据
                    val isDataSame = if (updateValuesMap.size == updateFileList.size) {
                        true
                    } else {
                        GLog.w(TAG, 3) { "[processDownloadUpdate] applyCount<0, data is same false" }
                        false
                    }
                    var index = 0
                    for ((key, values) in updateValuesMap) {
                        val updateById = LocalSyncDataVisitor.updateById(values, key.toInt())
                        if (isDataSame && updateById < 0) {
                            failedDataList.add(updateFileList[index])
                        }
                        index++
                    }
                    if (failedDataList.isNotEmpty()) {
                        // Failed rows go back through process with isRetry false and no deletions,
                        // so they are matched afresh, and a second failure is only logged.
                        process(context, failedDataList, emptyList(), false)
                    }
                    GLog.w(TAG, 3) {
                        "[processDownloadUpdate] failed count=${failedDataList.size}, cost=${System.currentTimeMillis() - startTime}ms"
                    }
                }
            }
        }
    }

    /**
     * Inserts each unmatched record as a new row, with upload status 2 and date taken as latest
     * usage time, using one bulk insert.
     */
    private fun processCloudInsert(context: Context, addOrUpdateData: MutableList<ImageFile>, isRetry: Boolean) {
        GLog.d(TAG, "[processDownloadInsert] add count=${addOrUpdateData.size} ")
        if (addOrUpdateData.isNotEmpty()) {
            val startTime = System.currentTimeMillis()
            val insertValuesList = mutableListOf<ContentValues>()
            addOrUpdateData.forEach { imageFile ->
                imageFile.mFileUploadStatus = 2
                imageFile.mLatestFileUsageTime = imageFile.mDateTaken
                insertValuesList.add(imageFile.makeDownloadAddValuesForInsert())
            }

            val applyCount = LocalSyncDataVisitor.bulkInsert(insertValuesList.toTypedArray())
            if (isRetry && applyCount < 0) {
                val startTime2 = System.currentTimeMillis()
                val failedDataList = mutableListOf<ImageFile>()
                // 数据数量不一致时仍逐条插入，但不记录失败的数据
                val isDataSame = if (insertValuesList.size == addOrUpdateData.size) {
                    true
                } else {
                    GLog.w(TAG, 3) { "[processDownloadInsert] applyCount<0, data is same false" }
                    false
                }
                // In the fallback each value set is inserted alone; a null Uri marks a failed row,
                // and the same position in addOrUpdateData names the record to retry.
                insertValuesList.onEachIndexed { index, values ->
                    val insertUri = LocalSyncDataVisitor.insert(values)
                    if (isDataSame && insertUri == null) {
                        failedDataList.add(addOrUpdateData[index])
                    }
                }
                if (failedDataList.isNotEmpty()) {
                    process(context, failedDataList, emptyList(), false)
                }
                GLog.w(TAG, 3) {
                    "[processDownloadInsert] failed count=${failedDataList.size}, cost=${System.currentTimeMillis() - startTime2}ms"
                }
            }
            GLog.d(TAG, "processDownloadInsert cost time = ${GLog.getTime(startTime)}ms")
        }
    }

    /**
     * Sets operation 21 on each deleted record and updates the rows matching its _global_id in one
     * batch. Records sharing a global id collapse to the last one, and no per-row retry follows.
     */
    private fun processCloudDelete(deleteData: List<ImageFile>) {
        if (deleteData.isNotEmpty()) {
            GLog.d(TAG, "[processDownloadDelete] delete count=${deleteData.size}")
            val updateValuesMap = hashMapOf<String, ContentValues>()
            deleteData.forEach { imageFile ->
                imageFile.mOperation = 21
                updateValuesMap[imageFile.mGlobalId] = imageFile.makeDownloadDeleteValues()
            }

            LocalSyncDataVisitor.applyBatchUpdate(updateValuesMap, "_global_id")
        }
    }
}
