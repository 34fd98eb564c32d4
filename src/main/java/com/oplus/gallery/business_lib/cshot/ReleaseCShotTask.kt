/*
 * Moves the chosen images of one cshot group into a folder that a subclass supplies, then brings
 * the database records in line with the new layout. `run` renames each existing file together with
 * its new content values. It drops the records of files that are missing, rewrites the moved rows
 * with their new path and `cshot_id` 0, and deletes the rows of the unselected group members from
 * both stores. It then updates favorites, the map album and memories, and sends a change
 * notification. `run` removes missing entries from `selectFiles`, and every later step that reads
 * `selectFiles` sees only files that existed.
 */
package com.oplus.gallery.business_lib.cshot

import android.content.ContentValues
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesDataManager
import com.oplus.gallery.business_lib.model.data.map.MapAlbum
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.FilePathsConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.helper.ContentValuesHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * The task that releases the selected images of a cshot group into a cshot folder.
 */
abstract class ReleaseCShotTask(protected val cshotData: ReleaseCShotData,
    protected val selectedIds: List<Int>, protected val selectFiles: MutableList<BaseImageInfo>,
    protected val removeFavorites: Boolean, protected val filePath: String) : Runnable {

    protected val cshotId = cshotData.cshotId
    protected val menuOperation = cshotData.isMenuOperation
    /**
     * Takes the first selected file's path, so the constructor throws if `selectFiles` is empty.
     * This path and the volume derived from it are shared by every request that names a volume.
     */
    protected val folderPath: String = selectFiles[DEFAULT_INDEX].mFilePath
    protected val volumeName: String = OplusEnvironment.getVolumeName(folderPath)

    @Suppress("TooGenericExceptionCaught")
    private fun deleteCShotFileFromMediaStore(deleteFiles: List<String>) {
        if (deleteFiles.isEmpty()) {
            GLog.d(TAG, LOG_FLAG) { "[deleteCShotFileFromMediaStore] no file to delete" }
            return
        }
        try {
            if (menuOperation) {
                ApiDmManager.getMediaDBSyncDM().pauseMediaSync(true)
            }
            val deleteReq = createDeleteReqInBatch(deleteFiles)
            // `mediaSize` counts the results the batch returns, not necessarily the rows removed.
            val mediaSize = BatchReq.Builder().setDaoType(3)
                .addDataReqs(deleteReq).build().exec().size
            GLog.d(TAG, LOG_FLAG) {
                "[deleteCShotFileFromMediaStore]: delete media store redundant record, mediaSize:$mediaSize"
            }
        } catch (e: Throwable) {
            GLog.e(TAG, LOG_FLAG, "deleteCShotFileFromMediaStore, error: ", e)
        } finally {
            if (menuOperation) {
                ApiDmManager.getMediaDBSyncDM().resumeMediaSync()
            }
        }
    }

    /**
     * Passes each path as a bound argument rather than concatenating it into the where clause, so
     * quotes in file names cannot break the statement.
     */
    private fun createDeleteReqInBatch(deleteFiles: List<String>): MutableList<DeleteReq> {
        val deleteReq: MutableList<DeleteReq> = mutableListOf()
        for (file in deleteFiles) {
            val req = DeleteReq.Builder().setDaoType(3).setTableType(1)
                .setVolumeName(volumeName)
                .setWhere("_data = ?").setWhereArgs(arrayOf(file)).build()
            deleteReq.add(req)
        }
        return deleteReq
    }

    override fun run() {
        // A null folder ends the task before any file is touched or any record changes.
        val outputPath = getCShotFolder()?.absolutePath
        if (outputPath == null) {
            GLog.e(TAG, LOG_FLAG) { "[ReleaseCShotTask#run] failed to get cshot folder : " + PathMask.mask(folderPath) }
            return
        }
        val moveSuccessImages: MutableList<BaseImageInfo> = mutableListOf()
        val notExistFiles: MutableList<BaseImageInfo> = mutableListOf()
        GLog.d(TAG, LOG_FLAG) { "[ReleaseCShotTask#run] release files, size=${selectFiles.size}" }
        // An exception stops the loop at that file, but images already moved stay in
        // `moveSuccessImages`, and the database steps below still run for them.
        runCatching {
            val it = selectFiles.iterator()
            while (it.hasNext()) {
                val imageInfo = it.next()
                val file = imageInfo.mFilePath
                val imgFile = File(file)
                // Missing files and directories are removed through the iterator, which is the
                // safe way to shrink the list while walking it. As a result, the later size logs
                // and the locked-mode loop count only files that existed.
                if (!imgFile.exists() || imgFile.isDirectory) {
                    GLog.d(TAG, LOG_FLAG) {
                        "[ReleaseCShotTask#run] skip file, mediaId=${imageInfo.mMediaId}, path=${PathMask.mask(file)}"
                    }
                    notExistFiles.add(imageInfo)
                    it.remove()
                    continue
                }
                val targetFileName = ReleaseCShotHelper.getReleaseCShotFileName(imgFile)
                // For example, output folder `/a/Cshot` and a name `n.jpg` give `/a/Cshot/n.jpg`.
                val targetPath = outputPath + File.separator + targetFileName
                val targetFile = File(targetPath)
                val contentValues = buildContentValues(targetPath, targetFile, imageInfo)
                ContentValuesHelper.verifyMediaStoreUpdatedValues(contentValues)
                val request = RenameToFileRequest.Builder()
                    .setSrcFile(imgFile)
                    .setTargetFile(targetFile)
                    .setImage(true)
                    .setMediaId(imageInfo.mMediaId.toString())
                    .setContentValues(contentValues)
                    .builder()
                val response = FileAccessManager.getInstance().renameTo(ContextGetter.context, request)
                // A null or failed response keeps the image out of `moveSuccessImages`, so its row
                // is never rewritten below.
                if (response != null && response.isSuccess) {
                    moveSuccessImages.add(imageInfo)
                }
                GLog.d(TAG, LOG_FLAG) {
                    "[ReleaseCShotTask#run] move file, success=${response?.isSuccess}, mediaId=${imageInfo.mMediaId}"
                }
            }
        }.onFailure { GLog.e(TAG, LOG_FLAG) { "[ReleaseCShotTask#run] move files error: ${it.message}" } }
        GLog.d(TAG, LOG_FLAG) {
            "[ReleaseCShotTask#run] move files, select=${selectFiles.size}, success=${moveSuccessImages.size}"
        }
        // This is true only when not a single file moved.
        val isMoveFileFailed = moveSuccessImages.isEmpty()
        // Missing-file records are cleaned up whatever the move result was. If some files were
        // missing and none moved, observers are still told of the change, and the task stops
        // without logging an error.
        if (deleteNotExistFiles(notExistFiles)) {
            GLog.d(TAG, LOG_FLAG) {
                "[deleteNotExistFiles]size=${notExistFiles.size},move=$isMoveFileFailed," + PathMask.mask(folderPath)
            }
            if (isMoveFileFailed) {
                ContextGetter.context.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
                return
            }
        }
        // Nothing moved and nothing was missing, so the task ends with the database untouched.
        if (isMoveFileFailed) {
            GLog.e(TAG, LOG_FLAG) {
                "[ReleaseCShotTask#run]move fail:${selectFiles.size}==${selectedIds.size} " + PathMask.mask(folderPath)
            }
            return
        }
        GLog.d(TAG, LOG_FLAG) { "[ReleaseCShotTask#run] update local media, size=${moveSuccessImages.size}" }
        val updateReq = mutableListOf<UpdateReq>()
        runCatching {
            for (update in moveSuccessImages) {
                val originalFile = File(update.mFilePath)
                // Recomputes the target path the same way the move loop did, from the old path.
                // This relies on the helper returning the same name for the same source file.
                val targetFileName = ReleaseCShotHelper.getReleaseCShotFileName(originalFile)
                val targetPath = outputPath + File.separator + targetFileName
                val contentValues = buildContentValues(targetPath, File(targetPath), update)
                update.mNewFilePath = targetPath
                contentValues.put(Media.DATA, targetPath)
                // Setting `cshot_id` to 0 takes the moved row out of the group. Because of this,
                // the group delete below cannot remove it.
                contentValues.put("cshot_id", 0)
                val req = UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setVolumeName(volumeName)
                    .setWhere("_data = ?")
                    .setWhareArgs(arrayOf(originalFile.absolutePath))
                    .setConvert { contentValues }
                    .build()
                updateReq.add(req)
            }
        }.onFailure {
            GLog.e(TAG, LOG_FLAG) { "[ReleaseCShotTask#run] build update request error: ${it.message}" }
        }
        val deleteFiles: MutableList<String> = mutableListOf()
        // The paths of the unselected members must be read here, because the delete below removes
        // their rows. Those paths are needed for the second store.
        deleteFiles.addAll(getCurrentCShotFilesFromDb())
        runCatching {
            val updateResults = BatchReq.Builder()
                .setDaoType(0)
                .addDataReqs(updateReq).build().exec()
            GLog.d(TAG, LOG_FLAG) { "[ReleaseCShotTask#run] update local media, results=${updateResults.size}" }
            // Removes only the unselected records of the group, so selected records that did not
            // move keep their row.
            val multiDeleteFileNums: Int = DeleteReq.Builder().setDaoType(0).setTableType(0)
                .setWhere(
                    if (selectedIds.isEmpty()) "cshot_id = $cshotId"
                    else "cshot_id = $cshotId and " + DatabaseUtils.getWhereNotIn(Media._ID, selectedIds)
                ).build().exec()
            GLog.d(TAG, LOG_FLAG) {
                "[deleteCShotFileFromLocalMedia] delete cshot redundant record, count=$multiDeleteFileNums"
            }
        }.onFailure { GLog.e(TAG, LOG_FLAG, "deleteCShotFileFromLocalMedia", it) }
        // Removes the same unselected paths from the other store, with sync paused for a menu
        // operation.
        deleteCShotFileFromMediaStore(deleteFiles)
        ReleaseCShotHelper.nearestDeleteCshotID = cshotId
        // In locked mode, a `media_id` row is added for each remaining selected image except the
        // best one. For example, ids 3, 4 and 5 with best 4 insert 3 and 5 and delete nothing.
        // With best 9, which was not selected, all three are inserted and the row for 9 is
        // deleted.
        if (cshotData.isLockedMode) {
            // Add every selected image except the best one; drop the best one's record if it was not selected
            val bestPicId = cshotData.bestPicId
            val count = selectFiles.size
            var hasBest = false
            val insertValues = mutableListOf<ContentValues>()
            for (i in 0 until count) {
                val id = selectFiles[i].mMediaId.toInt()
                if (id == bestPicId) {
                    hasBest = true
                    continue
                }
                val values = ContentValues()
                values.put("media_id", id)
                insertValues.add(values)
            }
            // Skips the bulk insert when only the best image was selected.
            if (insertValues.size > 0) {
                BulkInsertReq.Builder().setDaoType(0).setTableType(17)
                    .setConvert { insertValues.toTypedArray() }
                    .build().exec()
            }
            if (!hasBest) {
                DeleteReq.Builder().setDaoType(0).setTableType(17)
                    .setWhere("media_id = $bestPicId")
                    .build().exec()
            }
        }
        val context = ContextGetter.context
        // Copies the paths into a new list, which is handed to both favorites and the map album.
        val selectPaths = ArrayList<Path>(cshotData.selectedPaths)
        if (removeFavorites) {
            // Favorites change only when the caller asked for it. The favorite at `filePath` is
            // removed first, then the release is applied to the selected paths.
            FavoritesDataManager.getInstance().removeFromFavorites(filePath)
            FavoritesDataManager.getInstance().releaseCShot(selectPaths)
        }
        val mediaPath = cshotData.originSetPath
        if (mediaPath != null) {
            when {
                // update map album for cshot
                mediaPath.startsWith(SourceConstants.Local.PATH_ALBUM_MAP_ADDRESS.toString()) -> {
                    // Only a `MapAlbum` set is updated, with the selected paths and the best id as
                    // a Long. Any other set is left as it is.
                    val mediaSet = DataManager.getMediaSet(Path.fromString(mediaPath))
                    if (mediaSet is MapAlbum) {
                        mediaSet.updateMediaItems(selectPaths, cshotData.bestPicId.toLong())
                    }
                }
            }
        }
        val contentResolver = context.contentResolver
        // This notification is sent on every path that reaches this point, whether or not
        // favorites or the map album were touched.
        contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        // Points the memories entry for the best image at `filePath`.
        MemoriesProviderHelper.updateCShotPath(cshotData.bestPicId, filePath)
    }

    /**
     * Gives the folder that released files go into. Returning null makes `run` stop before
     * anything changes.
     */
    protected abstract fun getCShotFolder(): File?

    /**
     * Removes the records of files that no longer exist. Returns false if there was nothing to remove.
     */
    private fun deleteNotExistFiles(notExistFiles: List<BaseImageInfo>): Boolean {
        if (notExistFiles.isEmpty()) {
            return false
        }
        val deleteFiles: MutableList<String> = mutableListOf()
        for (notExistFile in notExistFiles) {
            deleteFiles.add(notExistFile.mFilePath)
        }
        if (deleteFiles.isEmpty()) {
            GLog.d(TAG, LOG_FLAG) { "[deleteCShotFileFromLocalMedia] no file to delete" }
        } else {
            // Each missing path gets its own delete request in one batch. A failure is only
            // logged, and the second-store delete below still runs for the same paths.
            runCatching {
                val req: MutableList<DeleteReq> = mutableListOf()
                for (file in deleteFiles) {
                    val localReq = DeleteReq.Builder().setDaoType(0).setTableType(0)
                        .setWhere("_data = ?").setWhereArgs(arrayOf(file))
                        .build()
                    req.add(localReq)
                }
                val deleteResults = BatchReq.Builder()
                    .setDaoType(0)
                    .addDataReqs(req).build().exec()
                // A null result list counts as zero deletions.
                val multiDelete = deleteResults?.size ?: 0
                GLog.d(TAG, LOG_FLAG) {
                    "[deleteCShotFileFromLocalMedia] delete local media redundant record, size=$multiDelete"
                }
            }.onFailure {
                GLog.e(TAG, LOG_FLAG, "deleteCShotFileFromLocalMedia, error: ", it)
            }
        }
        // Always returns true after this, even if either delete failed.
        deleteCShotFileFromMediaStore(deleteFiles)
        return true
    }

    /**
     * Builds a query for the paths of group rows whose id is not in `selectedIds`. With no ids
     * selected, it matches the whole group. For example, group 12 with ids 5 and 7 gives
     * `cshot_id=12 and ` followed by the not-in clause on `_id`.
     */
    private fun getCurrentCShotFilesFromDb(): List<String> {
        val imageSelection = StringBuilder()
        if (selectedIds.isEmpty()) {
            imageSelection.append("cshot_id=").append(cshotId)
        } else {
            imageSelection.append("cshot_id=").append(cshotId).append(" and ")
                .append(DatabaseUtils.getWhereNotIn(Media._ID, selectedIds))
        }
        val cshotQueryBuilder =
            QueryReq.Builder<ArrayList<String>>().setDaoType(0).setTableType(0)
                .setProjection(arrayOf(Media.DATA)).setWhere(imageSelection.toString())
                .setConvert(FilePathsConvert())
        return cshotQueryBuilder.build().exec()
    }

    /**
     * The bucket id, bucket name and relative path all come from the target, so the row joins the
     * new folder. `DATE_MODIFIED` is kept from the source image.
     */
    private fun buildContentValues(
        path: String,
        targetFile: File,
        update: BaseImageInfo,
    ): ContentValues {
        val values = ContentValues()
        values.put(Media.DATA, path)

        // `DATE_ADDED` is the current time in whole seconds. For example, 5500 ms becomes 5.
        values.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(Media.BUCKET_ID, FilePathUtils.getBucketId(targetFile))
        values.put(Media.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(targetFile))
        values.put(Media.RELATIVE_PATH, FilePathUtils.getRelativePath(path))
        values.put(Media.DATE_MODIFIED, update.mDateModifiedInSec)
        return values
    }

    companion object {
        /**
         * This is the index of the selected file whose path gives `folderPath` and the volume
         * name.
         */
        const val DEFAULT_INDEX = 0
        private const val TAG = "ReleaseCShotHelper"
        private const val LOG_FLAG = 3
    }
}
