/*
 * Exports or releases burst (cshot) photos and then requests an incremental cloud sync. Both entry
 * points turn each selected Path's suffix into a gallery row id and load that row's file data
 * through queryImageInfos. They then run a flat-mode or folder-mode task, picked by matching the
 * first file's relative directory against the flat cshot directory pattern. Export reports one
 * chosen photo key to a callback. Release handles a whole list of ReleaseCShotData, one item at a
 * time.
 */
package com.oplus.gallery.business_lib.cshot

import android.database.Cursor
import com.oplus.aiunit.vision.ExportFolderCShotTask
import com.oplus.aiunit.vision.FlatCShotExportTask
import com.oplus.aiunit.vision.ReleaseCShotFileTask
import com.oplus.aiunit.vision.ReleaseCShotFolderTask
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.insert
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import kotlin.io.use

/**
 * Helper for exporting and releasing cshot photos, used for both flat and folder mode.
 */
object ReleaseCShotHelper {
    const val TAG = "ReleaseCShotHelper"

    @JvmStatic
    var nearestDeleteCshotID: Long = 0L
    /**
     * The column order here does not matter, because the reading loop looks up each index by
     * column name.
     */
    private val projection = arrayOf(
        "media_id",
        "_data",
        "_size",
        "datetaken",
        "date_modified",
        "tagflags",
        "_id"
    )

    /**
     * Queries the rows whose _id is in imageIds and maps each row to an ImageInfo. A null cursor
     * or any thrown error gives an empty list, so callers treat an empty result as nothing to
     * process. The list follows the cursor's row order, not the order of imageIds.
     */
    fun queryImageInfos(imageIds: List<Int>): ArrayList<BaseImageInfo> {
        val imageInfos = ArrayList<BaseImageInfo>()
        try {
            val cursor = QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(projection)
                .setWhere(DatabaseUtils.getWhereIn("_id", imageIds))
                .setConvert(CursorConvert())
                .build().exec()
            if (cursor == null) {
                GLog.w(TAG, 3) { "[getSelectAbsolutePath] cursor = null" }
            } else {
                // use closes the cursor even if reading a row throws.
                cursor.use {
                    val columnIndexFilePath = cursor.getColumnIndex("_data")
                    val columnIndexMediaId = cursor.getColumnIndex("media_id")
                    val columnIndexSize = cursor.getColumnIndex("_size")
                    val columnIndexDateTaken = cursor.getColumnIndex("datetaken")
                    val columnIndexDateModified = cursor.getColumnIndex("date_modified")
                    val columnIndexTagFlags = cursor.getColumnIndex("tagflags")
                    val columnIndexGalleryId = cursor.getColumnIndex("_id")
                    while (cursor.moveToNext()) {
                        val filePath = cursor.getString(columnIndexFilePath)
                        val mediaId: Long = cursor.getLong(columnIndexMediaId)
                        val size: Long = cursor.getLong(columnIndexSize)
                        val dateTaken: Long = cursor.getLong(columnIndexDateTaken)
                        val dateModified: Long = cursor.getLong(columnIndexDateModified)
                        val tagFlags: Int = cursor.getInt(columnIndexTagFlags)
                        val galleryId: Long = cursor.getLong(columnIndexGalleryId)
                        val info = ImageInfo().apply {
                            mMediaId = mediaId
                            mFilePath = filePath
                            mSize = size
                            mDateTaken = dateTaken
                            mDateModifiedInSec = dateModified
                            mTagFlags = tagFlags
                            mGalleryId = galleryId
                        }
                        imageInfos.add(info)
                    }
                }
            }
        } catch (e: Throwable) {
            GLog.d(TAG, 3) { "getSelectAbsolutePath, e = $e" }
            // Rows already read are dropped, so a failure partway through never yields a partial
            // list.
            return ArrayList()
        }
        return imageInfos
    }

    /**
     * Returns without calling onResult when cshotInfo is null, no ids are selected, or no rows are
     * found. The callback therefore runs only after a task has run.
     */
    fun exportPicsOfCShot(releaseCShotData: ReleaseCShotData, onResult: (String) -> Unit) {
        val onExportSuccess: (String) -> Unit = { nearestPhotoPath ->
            GLog.d(TAG, 3) { "[ReleaseCShotHelper#exportPicsOfCShot] nearest path: $nearestPhotoPath" }
            ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_release_cshot")
            onResult(nearestPhotoPath)
        }
        val cshotInfo = releaseCShotData.cshotInfo
        if (cshotInfo == null) {
            GLog.e(TAG, 3) { "[exportPicsOfCShot] cshotInfo is null" }
            return
        }
        // Only the first component of CShotInfo is taken here, as the captioned flag.
        val (isCaptionedCShot) = cshotInfo
        val selectedPaths = releaseCShotData.selectedPaths
        // Each Path suffix must parse as an Int. toInt throws for a non-numeric suffix, and
        // nothing in this method catches that.
        val imageIds = mutableListOf<Int>().apply {
            selectedPaths.forEach { imageId ->
                add(imageId.suffix.toInt())
            }
        }
        if (imageIds.isEmpty()) {
            GLog.e(TAG, 3) { "[exportPicsOfCShot] selected image ids are empty" }
            return
        }
        val absolutePaths = queryImageInfos(imageIds)
        if (absolutePaths.isEmpty()) {
            GLog.e(TAG, 3) { "[exportPicsOfCShot] image infos are empty" }
            return
        }
        // The first row alone decides flat or folder mode for the whole selection.
        val relativePath = FilePathUtils.getRelativePath(absolutePaths[0].mFilePath)
        val exportCShotTask: ExportCShotTask = if (DatabaseUtils.isMatchFlatCshotDir(relativePath)) {
            FlatCShotExportTask(releaseCShotData, imageIds, absolutePaths, isCaptionedCShot)
        } else {
            ExportFolderCShotTask(releaseCShotData, imageIds, absolutePaths, isCaptionedCShot)
        }
        // dateTakenMap is read as soon as run returns, so the task must have filled it by then.
        exportCShotTask.run()

        //find nearestPhotoPath
        val entries = ArrayList(exportCShotTask.dateTakenMap.entries)
        // Sorting ascending by value picks the key with the smallest value. For values 300, 100
        // and 200, the key for 100 is chosen. An empty map still reaches onResult, as an empty
        // string.
        val nearestPhotoId = if (entries.isEmpty()) {
            ""
        } else {
            entries.sortWith { entry1, entry2 -> entry1.value.compareTo(entry2.value) }
            entries[0].key
        }
        onExportSuccess(nearestPhotoId)
    }

    @Suppress("MagicNumber")
    fun genExportCShotFileNameSuffix(): String {
        // Takes the 8 digits at indices 2 to 9 of the millisecond clock, so 1712345678901 gives
        // "_12345678". This needs a value of at least 10 digits.
        return "_${System.currentTimeMillis().toString().substring(2..9)}"
    }

    /**
     * For a name matching the flat cshot pattern, inserts "0" right after the last underscore, so
     * "x_5.jpg" becomes "x_05.jpg". If the name had no underscore, the index would be 0 and "0"
     * would be added at the front. Other names are returned unchanged.
     */
    fun getReleaseCShotFileName(file: File): String {
        var fileName = file.name
        if (DatabaseUtils.PATTERN_FLAT_CSHOT_FILENAME.matcher(fileName).matches()) {
            fileName = fileName.insert(fileName.lastIndexOf("_") + 1, "0")
        }
        return fileName
    }

    /**
     * An empty list returns at once, without a sync request. Otherwise each item is handled on its
     * own: bad items are logged and skipped, and the sync is requested once after the loop, even
     * if every item was skipped.
     */
    fun releaseCShots(dataList: List<ReleaseCShotData>) {
        if (dataList.isEmpty()) {
            return
        }
        for (data in dataList) {
            val cshotInfo = data.cshotInfo
            if (cshotInfo == null) {
                GLog.e(TAG, 3) { "[releaseCShots] cshotInfo is null" }
                continue
            }
            // Destructures the first two CShotInfo components, the captioned flag and the cshot
            // path, which both release task types take.
            val (isCaptionedCShot, cshotPath) = cshotInfo
            val selectedPaths = data.selectedPaths
            val imageIds = mutableListOf<Int>().apply {
                selectedPaths.forEach { imageId ->
                    add(imageId.suffix.toInt())
                }
            }
            if (imageIds.isEmpty()) {
                GLog.e(TAG, 3) { "[releaseCShots] selected image ids are empty" }
                continue
            }
            val absolutePaths = queryImageInfos(imageIds)
            if (absolutePaths.isEmpty()) {
                GLog.e(TAG, 3) { "[releaseCShots] image infos are empty" }
                continue
            }
            GLog.d(TAG, 3) { "[releaseCShots] imageIds = $imageIds, imageInfos = $absolutePaths" }
            val relativePath = FilePathUtils.getRelativePath(absolutePaths[0].mFilePath)
            // As in export, the first row's relative path picks the file task or the folder task
            // for this item.
            val task = if (DatabaseUtils.isMatchFlatCshotDir(relativePath)) {
                ReleaseCShotFileTask(data, imageIds, absolutePaths, isCaptionedCShot, cshotPath)
            } else {
                ReleaseCShotFolderTask(data, imageIds, absolutePaths, isCaptionedCShot, cshotPath)
            }
            task.run()
        }
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_release_cshot")
    }
}
