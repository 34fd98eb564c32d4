/*
 * Exports a set of burst-shot images by copying each selected file into a destination folder that
 * a subclass supplies, then registers the copies with the media database and, if asked, with
 * favorites. run() drives everything: it checks free space against the total size, may pause media
 * sync for the whole batch, and copies item by item. Quick-capture items are rebuilt from a
 * camera-provided JPEG buffer through ExportFastCShotImageManager, while ordinary items go through
 * copyMediaFile with values from buildContentValues. Paths of successful copies are collected,
 * synced in one batch and favorited, and media sync is resumed in a finally block.
 */
package com.oplus.gallery.business_lib.cshot

import android.content.ContentUris
import android.content.ContentValues
import android.provider.MediaStore.Images
import android.provider.MediaStore.Images.Media
import android.util.Log
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesDataManager
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesProviderHelper
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.helper.ContentValuesHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.insert
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CShot
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.time.measureTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses supply the destination folder and a name; selectedIds and getCShotName() are only
 * read by the debug dump at the end of run(), while selectFileImageInfos drives the copying and
 * isFavorite marks every copy.
 */
internal abstract class ExportCShotTask(
    internal val data: ReleaseCShotData,
    internal val selectedIds: List<Int>,
    internal val selectFileImageInfos: List<BaseImageInfo>,
    val isFavorite: Boolean,
) : Runnable {
    companion object {
        /**
         * Written as is_favorite when the task is not a favorite export.
         */
        const val DEFAULT_VALUE = 0
        private const val TAG = "ReleaseCShotHelper"
    }

    abstract fun getCShotName(): String

    internal abstract fun getCShotFolder(): File?

    init {
        data.cshotId
    }

    /**
     * Uses the first selected item's path, or "" when nothing is selected; the !! throws if that
     * first item has a null path, and the value is only used in the missing-folder error log.
     */
    protected val firstFilePath =
        if (selectFileImageInfos.isNotEmpty()) selectFileImageInfos[0].mFilePath!! else ""

    /**
     * Keyed by target path and filled once per successful copy, so a repeated path overwrites its
     * earlier entry; nothing in this class clears it.
     */
    val dateTakenMap = HashMap<String, Long>()

    /**
     * date_added comes from the current wall clock in whole seconds (12,345 ms gives 12), while
     * datetaken and date_modified are copied from the source, so the copy keeps the source's
     * timestamps.
     */
    protected fun buildContentValues(info: BaseImageInfo): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("date_added", System.currentTimeMillis() / 1000)
        contentValues.put("datetaken", info.mDateTaken)
        if (isFavorite) {
            contentValues.put("is_favorite", 1)
        } else {
            contentValues.put("is_favorite", DEFAULT_VALUE)
        }
        contentValues.put("date_modified", info.mDateModifiedInSec)
        return contentValues
    }

    /**
     * Returns null without copying when the source is missing or is a directory; a failed response
     * is logged but still returned, so run() can tell a skipped item (null) from a failed copy
     * (unsuccessful response).
     */
    protected fun copyMediaFile(
        file: File,
        targetDir: File,
        info: BaseImageInfo,
        contentValues: ContentValues,
    ): FileResponse? {
        if (!file.exists() || file.isDirectory()) {
            GLog.d(
                TAG,
                Log.DEBUG
            ) { "[performCopyPic] copy file is error! mediaId = ${info.mMediaId}" }
            return null
        }
        ContentValuesHelper.verifyMediaStoreUpdatedValues(contentValues)
        val copyFileRequest = CopyFileRequest.Builder()
            .setSrcFile(file)
            .setTargetFile(targetDir)
            .setImage(true)
            .setMediaId(info.mMediaId.toString())
            .setContentValues(contentValues)
            .builder()
        val response =
            FileAccessManager.getInstance().copyFile(ContextGetter.context, copyFileRequest)
        if (response == null || !response.isSuccess()) {
            GLog.e(TAG, Log.DEBUG) { "[performCopyPic] copySelectFiles, copyAndRename failed!" }
        }
        return response
    }

    /**
     * Inserts one row holding only media_id; run() calls it only when data.isLockedMode is set and
     * the copy produced a URI.
     */
    protected fun insertLockedMedia(mediaId: Long) {
        val cv = ContentValues()
        cv.put("media_id", mediaId)
        val request = InsertReq.Builder()
            .setDaoType(0)
            .setTableType(17)
            .setConvert { cv }
            .build()
        request.exec()
    }

    /** Maps the exported copy [mediaId] to the quick capture [info] it was made from. */
    private fun notifyToQuickFile(mediaId: Long, info: BaseImageInfo) = QuickImageMapManager.notifyQuickCopied(mediaId, info.mMediaId)

    /**
     * Removed from quick-capture target paths; String.replace drops every occurrence anywhere in
     * the path, folder names included.
     */
    protected val QUICK_FILE_SUFFIX = "_djquick"

    /**
     * A null folder returns before timing starts, so neither the cost log nor the content-change
     * notification happens in that case.
     */
    override fun run() {
        val targetFolder = getCShotFolder()
        val targetFolderPath = targetFolder?.absolutePath
        if (targetFolderPath == null) {
            GLog.e(TAG, Log.DEBUG) {
                "[ExportCShotTask#run] failed to get cshot folder from first selected file: $firstFilePath"
            }
            return
        }
        val costTime = measureTime {
            // Sums mSize over every selected item, including ones later skipped; three 2 MB items
            // need 6 MB free.
            val size = selectFileImageInfos.stream().mapToLong(BaseImageInfo::mSize).sum()
            GLog.d(TAG, Log.DEBUG) { "[ExportCShotTask#run]enoughSpace, allFileSize = $size" }
            if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, size)) {
                GLog.e(TAG, Log.DEBUG) { "[performCopyFiles] copyFiles fail enoughSpace" }
                // Leaves only the timed block, so the cost log and notifyChange below still run.
                return@measureTime
            }
            // Sync is paused only for menu operations, and the finally block resumes it even when
            // copying throws or aborts.
            val isPauseSync = data.isMenuOperation
            if (isPauseSync) {
                ApiDmManager.getMediaDBSyncDM().pauseMediaSync(true)
            }
            try {
                GLog.d(TAG, Log.DEBUG) { "[ExportCShotTask#run] copySelectedFiles ${selectFileImageInfos.size}" }

                val filePaths = ArrayList<String>(selectFileImageInfos.size)
                val favoriteFileInfos = ArrayList<FavoritesProviderHelper.FavoritesEntry>(selectFileImageInfos.size)
                for (index in selectFileImageInfos.indices) {
                    val copyStartTime = System.currentTimeMillis()
                    val info = selectFileImageInfos[index]
                    val srcFile = File(info.mFilePath)
                    val quickFile = FastCaptureUtils.isQuickFile(info.mFilePath, info.mTagFlags)
                    // 生成目标文件名
                    var releaseFileName = ReleaseCShotHelper.getReleaseCShotFileName(srcFile)
                    // The suffix goes before the last dot, so "IMG.jpg" becomes "IMG" + suffix +
                    // ".jpg"; a name with no dot gets no suffix.
                    val fileNameSuffix = ReleaseCShotHelper.genExportCShotFileNameSuffix()
                    val extensionIndex = releaseFileName.lastIndexOf(".")
                    if (extensionIndex != -1) {
                        releaseFileName = releaseFileName.insert(extensionIndex, fileNameSuffix)
                    }
                    var targetFilePath =
                        "$targetFolderPath${File.separator}${releaseFileName}"
                    // Quick-capture items are exported from the camera's JPEG buffer rather than
                    // the source file, and any failure in this branch skips just this item.
                    if (quickFile) {
                        val quickJpegBuffer = ExportFastCShotImageManager.getQuickImageFromCamera(
                            ContextGetter.context,
                            info.mFilePath,
                            info.mTagFlags
                        )
                        if (quickJpegBuffer == null) {
                            GLog.e(TAG, Log.DEBUG) { "[performCopyFiles] failed to get file buffer" }
                            continue
                        } else {
                            // One millisecond timestamp shared by the temp-file creation, the
                            // replacement and the local media insert.
                            val sec = System.currentTimeMillis()
                            val exportFile = ExportFastCShotImageManager.createTempQuickFile(
                                ContextGetter.context, info, quickJpegBuffer, sec
                            )
                            if (exportFile == null) {
                                GLog.e(TAG, Log.DEBUG) { "[performCopyFiles] failed to create temp file" }
                                continue
                            } else {
                                targetFilePath = targetFilePath.replace(QUICK_FILE_SUFFIX, "")
                                val targetFile = File(targetFilePath)
                                val response = ExportFastCShotImageManager.replaceToNewFileIfExists(
                                    ContextGetter.context, targetFile, exportFile, sec
                                )
                                if (response == null || !response.isSuccess()) {
                                    GLog.e(TAG, Log.DEBUG) { "[performCopyFiles] copyAndRename failed!" }
                                    continue
                                } else {
                                    // These fixed invalid and tagflags values are passed to
                                    // insertLocalMedia together with the new URI and file.
                                    val tagflags = ContentValues()
                                    tagflags.put("invalid", 4)
                                    tagflags.put("tagflags", 33554432)
                                    ExportFastCShotImageManager.insertLocalMedia(
                                        response.getUri(),
                                        response.getFile(),
                                        tagflags,
                                        sec
                                    )

                                    // The parsed id is used both for the locked-media row and for
                                    // the quick-copy mapping below.
                                    val id = response.getUri().parseId()

                                    if (data.isLockedMode && response.getUri() != null) {
                                        insertLockedMedia(id)
                                    }

                                    GLog.d(
                                        TAG,
                                        Log.WARN
                                    ) { "[ExportCShotTask#run] copyAndRename cost=${System.currentTimeMillis() - copyStartTime}ms" }

                                    // Launched on the CShot dispatcher without waiting, so the
                                    // mapping may complete after run() has returned.
                                    AppScope.launch(Dispatchers.CShot) {
                                        notifyToQuickFile(id, info)
                                    }
                                }
                            }
                        }
                    } else {

                        // Path, bucket id, bucket name and relative path are all derived from the
                        // target, so the new media row describes the copy, not the source.
                        val targetFile = File(targetFilePath)
                        val contentValues = buildContentValues(info)
                        contentValues.put(Media.DATA, targetFilePath)
                        contentValues.put(Media.BUCKET_ID, FilePathUtils.getBucketId(targetFile))
                        contentValues.put(
                            Media.BUCKET_DISPLAY_NAME,
                            FilePathUtils.getBucketName(targetFile)
                        )
                        contentValues.put(
                            Media.RELATIVE_PATH,
                            FilePathUtils.getRelativePath(targetFilePath)
                        )

                        val response = copyMediaFile(srcFile, targetFile, info, contentValues)
                        // A null response (missing source or a directory) skips only this item.
                        if (response == null) continue
                        // An unsuccessful copy ends the whole loop, so items already copied also
                        // miss the batch sync and favorites step; sync is still resumed in
                        // finally.
                        if (response != null && !response.isSuccess()) {
                            GLog.e(TAG, Log.DEBUG) { "[performCopyPic] copySelectFiles, copyAndRename failed! [$targetFilePath] [${info.mMediaId}]" }
                            return@measureTime
                        } else if (data.isLockedMode && response != null && response.getUri() != null) {
                            // Locked mode reads the new id from the copy's content URI.
                            val mediaId = ContentUris.parseId(response.getUri())
                            insertLockedMedia(mediaId)
                        }
                    }
                    // Reached only by items whose copy succeeded in either branch; skipped items
                    // never appear in the map, paths or favorites.
                    dateTakenMap.put(targetFilePath, info.mDateTaken)
                    filePaths.add(targetFilePath)
                    if (isFavorite) {
                        val entry = FavoritesProviderHelper.FavoritesEntry()
                        entry.mData = targetFilePath
                        entry.mDateTaken = info.mDateTaken
                        favoriteFileInfos.add(entry)
                    }
                }
                // All collected paths are synced in one call; the returned count is checked
                // against the number of paths.
                val mediaUris =
                    ApiDmManager.getMediaDBSyncDM().executeFilePathSync(filePaths.toTypedArray())
                val mediaUrisSize = mediaUris?.size
                // With isFavorite false the list is empty, so the count is compared against 0.
                val favoriteCount = FavoritesDataManager.getInstance()
                    .addToFavorites(favoriteFileInfos)
                // A mismatch is only logged; copies already made stay in place.
                if (mediaUrisSize != filePaths.size || favoriteCount != favoriteFileInfos.size.toLong()) {
                    GLog.e(TAG, Log.DEBUG) { "[OnCopyCompleteAsy] syncMediaToDatabaseWithPath fail mediaUrisSize, filePaths ${mediaUrisSize}:${filePaths.size}" }
                }
            } catch (e: Throwable) {
                // Any throwable, errors included, stops the remaining items and is only logged.
                GLog.e(TAG, Log.DEBUG) { "[OnCopyCompleteAsy] errorMessage: $e" }
            } finally {
                if (isPauseSync) {
                    ApiDmManager.getMediaDBSyncDM().resumeMediaSync()
                }
            }
        }
        GLog.d(
            TAG,
            Log.WARN
        ) { "[ExportCShotTask#run] copySelectFiles total cost time=$costTime" }
        // Sent whenever a folder was found, even after a failed space check or an aborted copy.
        ContextGetter.context.contentResolver.notifyChange(
            Images.Media.EXTERNAL_CONTENT_URI, null
        )
        // The dump runs only in debug builds and is the only place that reads getCShotName() and
        // selectedIds.
        if (GProperty.DEBUG) {
            GLog.d(TAG, Log.DEBUG) {
                """
                [OnCopyCompleteAsy] debug, cshotFileName = ${getCShotName()}
                Params:
                    selectedPaths = ${selectedIds.toTypedArray().contentToString()}
                Data: 
                    selectFileImageInfos size = ${selectFileImageInfos.size}
                    dateTakenMap size = ${dateTakenMap.size}
                    dateTakenMap = ${dateTakenMap}
                cshotData = $data
                """.trimIndent()
            }
        }
    }
}
