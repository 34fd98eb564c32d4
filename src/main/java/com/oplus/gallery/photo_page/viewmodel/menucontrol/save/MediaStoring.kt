/*
 * Saves a media file produced by a caller-supplied adapter into shared storage and registers it in
 * both the system media store and the gallery's local media table. startMediaStoring drives one
 * FlowContext through fixed stages: a storage check, an optional read of the source item's
 * metadata, writing bytes and EXIF through the adapter, then either a direct media store insert
 * or, in sandbox mode, a temp file that is moved into a public directory. On success the stored
 * URI is synced, tag flags and adapter columns are updated in the local table by file path, and
 * the new item's Path is re-queried and returned. Errors are reported to adapter.onError with the
 * companion's negative codes, and a failed storage check, write or insert ends in a null result.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.save

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import androidx.core.database.getDoubleOrNull
import androidx.core.database.getIntOrNull
import androidx.core.database.getLongOrNull
import androidx.core.database.getStringOrNull
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreMoveFileHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.io.OutputStream
import java.util.Locale

/**
 * The adapter customises each run, and subclasses may override the open storage check and metadata
 * query.
 */
open class MediaStoring(internal val context: Context) {
    companion object {
        private const val TAG = "MediaStoring"

        /**
         * Reported when the adapter's byte requirement exceeds free phone storage; the run then
         * returns null before anything is written.
         */
        const val ERROR_NO_ENOUGH_SPACE = -1

        const val ERROR_NO_CACHE_DIR_MOUNTED = -2

        /**
         * Reported after a successful write when either the stored URI or the stored file is
         * missing, so the sync or the column update cannot run.
         */
        const val ERROR_INSERT_LOCAL_RECORD_FAILED = -3

        /**
         * Reported when EXIF writing throws; the save still continues, because the media write
         * status alone decides success.
         */
        const val ERROR_INSERT_EXIF_FAILED = -4

        /**
         * Column order matters: querySourceMediaMetaData reads by index, so 0 is date taken, 1
         * media id, 2 data path, 3 tagflags, 4 mime type, 5 latitude and 6 longitude.
         */
        private val projection = arrayOf(
            MediaStore.MediaColumns.DATE_TAKEN,
            "media_id",
            MediaStore.MediaColumns.DATA,
            "tagflags",
            MediaStore.MediaColumns.MIME_TYPE,
            "latitude",
            "longitude"
        )
    }

    /**
     * State shared across one startMediaStoring run: the metadata fields are filled before
     * writing, and the out fields are filled by the write branch and then read by the sync, update
     * and reload steps.
     */
    data class FlowContext(
        val adapter: MediaStoringAdapter,
        var sourceMetaData: MetaData = MetaData(),
        var copyingMetaData: MetaData = MetaData(),
        var outStoredFile: File? = null,
        var outStoredContentUri: Uri? = null
    )

    /**
     * Every field is nullable; a default instance means nothing is known about the source.
     */
    data class MetaData(
        val sourceId: Int? = null,
        val sourcePath: String? = null,
        val dateTaken: Long? = null,
        val gps: Gps? = null,
        val mimeType: String? = null,
        val tagFlags: Int? = null
    )

    /**
     * Coordinates may be NaN when the source row had no latitude or longitude.
     */
    data class Gps(
        val latitude: Double,
        val longitude: Double
    )

    /**
     * Callbacks are invoked in flow order: storage requirement, source media, source meta mapping,
     * media write, EXIF write, tag flags, record columns; onError may be called at several points.
     */
    interface MediaStoringAdapter {
        /**
         * Combined with storeName and extension to form the target path, and in sandbox mode also
         * the temp file name.
         */
        val storeDirectory: String

        val storeName: String

        val extension: String

        /**
         * Only the value 1 is tested; it is passed as the image flag when choosing the public
         * directory and building the move request.
         */
        val mediaType: Int

        /**
         * Width and height are written to the inserted record only when non-null.
         */
        val contentWidth: Int?

        val contentHeight: Int?

        fun onGetStorageCapabilityRequirement(): Long

        /**
         * Returning null skips the source metadata query and leaves both metadata values empty.
         */
        fun onGetSourceMedia(): MediaItem?

        fun onError(code: Int)

        /**
         * Receives the metadata read from the local table and returns the values whose date-taken
         * data is copied into the new record.
         */
        fun onQuerySourceMeta(sourceMetadata: MetaData): MetaData

        /**
         * Receives the source tag flags and returns the bits to clear from them; the default 0
         * keeps every source flag.
         */
        fun onWriteTagFlags(tagFlags: Int) = 0

        /**
         * Returning false or throwing counts as a failed save and stops before any record is
         * created.
         */
        fun onWriteMedia(out: OutputStream): Boolean

        /**
         * Called with an ExifInterface opened on the already written file, only for extensions
         * accepted by isSupportedExtension.
         */
        fun onWriteExif(exif: ExifInterface) {}

        /**
         * May add or change columns in the values that already hold the computed tagflags before
         * the local table update by file path.
         */
        fun onModifyRecordColumns(values: ContentValues)
    }

    /**
     * Comparison is case-insensitive, so "JPG" matches; only these five extensions get EXIF
     * written.
     */
    fun isSupportedExtension(extension: String): Boolean {
        return when (extension.lowercase(Locale.getDefault())) {
            "jpe" -> true
            "jpg" -> true
            "png" -> true
            "jpeg" -> true
            "webp" -> true
            else -> false
        }
    }

    /**
     * The requirement is in bytes, as the log converts it to megabytes; for example 8388608 bytes
     * logs as 8.0MB.
     */
    open fun detectStorageSpace(flowContext: FlowContext): Boolean {
        return flowContext.adapter.onGetStorageCapabilityRequirement().let {
            StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, it).apply {
                if (!this) {
                    GLog.e(
                        TAG,
                        "[saveCaptureIntoScreenShotAlbum] Has no enough space to storage, " +
                            "bitmap allocation: ${it.toFloat() / (1024 * 1024L)}MB"
                    )
                    // The boolean from the space check is returned unchanged after reporting, so
                    // the caller only has to test it.
                    flowContext.adapter.onError(ERROR_NO_ENOUGH_SPACE)
                }
            }
        }
    }

    /**
     * Looks the source up in the local table by its media id and maps the first row into MetaData.
     */
    open fun querySourceMediaMetaData(flowContext: FlowContext, source: MediaItem): MetaData {
        GLog.d(TAG, "[querySourceMediaMetaData] The source of captured media is from Local " +
                "Album ,isRecycledItem : ${source.isRecycledItem}")
        // The media id is interpolated directly into the where clause rather than passed as an
        // argument.
        val query = QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere("media_id = ${source.getMediaId()}")
            .setConvert(CursorConvert())
            .build()
            .exec()
        return if (query != null) {
            GLog.d(TAG, "[querySourceMediaMetaData] Has checked out ${query.count} result of captured source")
            // use closes the cursor on every path, including when mapping throws.
            query.use {
                // Only the first matching row is read; any further rows are ignored.
                if (it.moveToNext()) {
                    MetaData(
                        sourceId = it.getIntOrNull(1),
                        sourcePath = it.getStringOrNull(2),
                        dateTaken = it.getLongOrNull(0),
                        gps = Gps(
                            it.getDoubleOrNull(5) ?: Double.NaN,
                            it.getDoubleOrNull(6) ?: Double.NaN
                        ),
                        mimeType = it.getStringOrNull(4),
                        tagFlags = it.getIntOrNull(3)
                    )
                } else {
                    // No row for the media id yields an empty MetaData, the same as having no
                    // source.
                    MetaData()
                }
            }
        } else {
            GLog.e(
                TAG,
                "[querySourceMediaMetaData] Cannot check the captured source(" +
                    "${DisplayNameMask.mask(flowContext.adapter.storeName)}) out, result cursor is null"
            )
            MetaData()
        }
    }

    /**
     * Returns the Path of the stored item as reloaded from the local table, or null if any
     * required stage failed.
     */
    fun startMediaStoring(adapter: MediaStoringAdapter): Path? {
        return FlowContext(adapter).let { flowContext ->
            if (!detectStorageSpace(flowContext)) return null

            // When there is no source, sourceMetaData and copyingMetaData stay empty, so the tag
            // flag math below works on 0.
            val sourceItem = adapter.onGetSourceMedia()
            val haveFetchedSourceParent = sourceItem != null
            if (haveFetchedSourceParent) {
                GLog.i(
                    TAG,
                    "[saveCaptureIntoScreenShotAlbum] Query and copy parent meta data into destination media record"
                )

                sourceItem?.let {
                    flowContext.sourceMetaData = querySourceMediaMetaData(flowContext, it)
                }
                // The adapter maps the queried source metadata into what the new record should
                // carry.
                flowContext.copyingMetaData = flowContext.adapter.onQuerySourceMeta(flowContext.sourceMetaData)
            } else {
                GLog.i(
                    TAG,
                    "[saveCaptureIntoScreenShotAlbum] No parent source media, no need to copy parent meta data"
                )
            }

            // Outside sandbox mode the file is written straight to its final path and inserted
            // into the media store here.
            val res = if (!SandBoxUtils.isSandboxMode()) {
                File(
                    flowContext.adapter.storeDirectory + File.separator +
                        flowContext.adapter.storeName + "." + flowContext.adapter.extension
                ).apply {
                    // Creates missing directories so opening the output stream does not fail on a
                    // new album folder.
                    parentFile.mkdirs()
                }.let { file ->
                    // Write Stream to file
                    val res = file.file.outputStream().use { out ->
                        kotlin.runCatching {
                            // The outer runCatching turns an exception from the adapter's write
                            // into false.
                            val status = flowContext.adapter.onWriteMedia(out)
                            // The inner runCatching isolates EXIF failures so they are reported
                            // but do not change the write status.
                            kotlin.runCatching {
                                if (status && isSupportedExtension(flowContext.adapter.extension)) {
                                    with(flowContext.adapter) {
                                        onWriteExif(ExifInterface(file.absolutePath))
                                    }
                                }
                            }.onFailure {
                                GLog.e(
                                    TAG,
                                    "[saveStreamIntoFileSystem] an error occurred during writing exif of " +
                                        DisplayNameMask.mask(flowContext.adapter.storeName),
                                    it
                                )
                                flowContext.adapter.onError(ERROR_INSERT_EXIF_FAILED)
                            }
                            return@runCatching status
                        }.getOrDefault(false)
                    }

                    // Insert record
                    val contentUri = res.takeIf { it }?.let {
                        // Builds the insert values from the copied date-taken data plus the file's
                        // name, path, size and optional dimensions.
                        ContentValues().apply {
                            putAll(flowContext.copyingMetaData.let(DateTakenValuesMapper))
                            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                            put(MediaStore.MediaColumns.DATA, file.absolutePath)
                            put(MediaStore.MediaColumns.SIZE, file.length())
                            flowContext.adapter.contentWidth?.let { width ->
                                put(MediaStore.MediaColumns.WIDTH, width)
                            }
                            flowContext.adapter.contentHeight?.let { height ->
                                put(MediaStore.MediaColumns.HEIGHT, height)
                            }
                            // Below Android R tagflags are also written at insert time, with the
                            // same bit clearing as the later update: source 0b0110 with
                            // onWriteTagFlags returning 0b0010 gives 0b0100.
                            if (!ApiLevelUtil.isAtLeastAndroidR()) {
                                put(
                                    "tagflags",
                                    flowContext.adapter.onWriteTagFlags(
                                        flowContext.sourceMetaData.tagFlags ?: 0
                                    ).inv() and
                                        (flowContext.sourceMetaData.tagFlags ?: 0)
                                )
                            }
                        }.let { values ->
                            kotlin.runCatching {
                                // Any exception during insert becomes a null URI, which makes this
                                // branch report failure.
                                InsertReq.Builder()
                                    .setDaoType(3)
                                    .setTableType(1)
                                    .setConvert { values }
                                    .build()
                                    .exec()
                            }.getOrNull() as Uri?
                        }
                    }

                    // Set out params values
                    flowContext.outStoredFile = file
                    // The file is recorded even when the insert failed, but the null URI keeps the
                    // later stages from running.
                    flowContext.outStoredContentUri = contentUri

                    contentUri != null
                }
            } else {
                // In sandbox mode the media is first written to a temp file and then moved into a
                // public directory.
                val copyingMetaData = flowContext.copyingMetaData
                // The temp name is the full target path with separators replaced by underscores,
                // for example "DCIM/Shots/img.png" becomes "DCIM_Shots_img.png" when the separator
                // is '/'.
                SandboxFileFactory(this, flowContext).invoke(
                    ("${flowContext.adapter.storeDirectory}/" +
                        "${flowContext.adapter.storeName}." + flowContext.adapter.extension)
                        .replace(File.separatorChar, '_')
                ).let { tempFile ->
                    if (tempFile != null) {
                        // A missing temp file is only logged; opening the output stream below
                        // creates it.
                        if (!tempFile.file.exists()) {
                            GLog.e(TAG, "[saveStreamIntoSandbox] file${tempFile.name} not exist")
                        }
                        // Write data to temp file
                        val res = tempFile.file.outputStream().use { out ->
                            val status = kotlin.runCatching {
                                // Same write and EXIF handling as the direct branch, applied to
                                // the temp file.
                                val status = flowContext.adapter.onWriteMedia(out)
                                kotlin.runCatching {
                                    if (status && isSupportedExtension(flowContext.adapter.extension)) {
                                        with(flowContext.adapter) {
                                            onWriteExif(ExifInterface(tempFile.absolutePath))
                                        }
                                    }
                                }.onFailure {
                                    GLog.e(
                                        TAG,
                                        "[saveStreamIntoSandbox] an error occurred during writing exif of " +
                                            DisplayNameMask.mask(flowContext.adapter.storeName),
                                        it
                                    )
                                    flowContext.adapter.onError(ERROR_INSERT_EXIF_FAILED)
                                }
                                return@runCatching status
                            }.getOrDefault(false)

                            // Only a successful write proceeds to the move; otherwise the branch
                            // result is false.
                            if (status) {
                                // the real storage path
                                val destinationFile = FilePathUtils.switchToPublicDir(
                                    File(
                                        flowContext.adapter.storeDirectory + File.separator +
                                            flowContext.adapter.storeName + "." + flowContext.adapter.extension
                                    ),
                                    flowContext.adapter.mediaType == 1
                                )
                                // Ensures the public destination folder exists before the move
                                // request is built.
                                destinationFile.parentFile.mkdirs()
                                // Move temp file to real path
                                val request = RenameToFileRequest.Builder()
                                    .setSrcFile(tempFile)
                                    .setTargetFile(destinationFile)
                                    .setImage(flowContext.adapter.mediaType == 1)
                                    .setContentValues(copyingMetaData.let(MediaStoringDateTakenMapper))
                                    .builder()
                                // On success the pending flag is cleared so the new media store
                                // row becomes visible; the out fields are set whatever the
                                // outcome, and isSuccess becomes the branch result.
                                MediaStoreMoveFileHelper.renameTo(context, request).run {
                                    if (isSuccess) {
                                        val contentValues = ContentValues().apply {
                                            put(MediaStore.MediaColumns.IS_PENDING, 0)
                                        }
                                        context.contentResolver.update(uri, contentValues, null, null)
                                    }
                                    flowContext.outStoredFile = destinationFile
                                    flowContext.outStoredContentUri = uri
                                    isSuccess
                                }
                            } else {
                                false
                            }
                        }
                        // Removes whatever temp file remains, whether the write failed or the move
                        // left it behind.
                        if (tempFile.exists()) {
                            tempFile.delete()
                        }
                        res
                    } else {
                        false
                    }
                }
            }

            // Every later stage runs only after the file is stored and a record exists.
            val resUri = if (res) {
                val outStoredContentUri = flowContext.outStoredContentUri
                // A missing URI means nothing can be synced, so the column update is skipped as
                // well.
                if (outStoredContentUri == null) {
                    GLog.e(
                        TAG,
                        "[insertRecordIntoLocalMedia] Record argument 'outStoredContentUri' missing so that can't sync"
                    )
                    flowContext.adapter.onError(ERROR_INSERT_LOCAL_RECORD_FAILED)
                } else {
                    // Syncs the new media store row into the gallery's local media data before the
                    // local table is updated by path.
                    ApiDmManager.getMediaDBSyncDM().executeUrisSync(arrayOf(outStoredContentUri))

                    if (flowContext.outStoredFile == null) {
                        GLog.e(
                            TAG,
                            "[modifyRecordColumnsToLocalMedia] Record argument 'DATA' missing so that update " +
                                "local media store failed"
                        )
                        flowContext.adapter.onError(ERROR_INSERT_LOCAL_RECORD_FAILED)
                    } else {
                        // Update failures are only logged and do not change the returned result.
                        kotlin.runCatching {
                            val values = ContentValues()
                            // Clears the adapter-chosen bits from the source tag flags; with the
                            // default onWriteTagFlags the source flags are kept unchanged.
                            values.put(
                                "tagflags",
                                flowContext.adapter.onWriteTagFlags(
                                    flowContext.sourceMetaData.tagFlags ?: 0
                                ).inv() and
                                    (flowContext.sourceMetaData.tagFlags ?: 0)
                            )
                            flowContext.adapter.onModifyRecordColumns(values)
                            // The row is matched by the stored file's absolute path, so this
                            // relies on the sync above having created it.
                            UpdateReq.Builder()
                                .setDaoType(0)
                                .setTableType(0)
                                .setWhere("${MediaStore.Images.Media.DATA} = ?")
                                .setWhareArgs(arrayOf(flowContext.outStoredFile?.absolutePath))
                                .setConvert(ContentValuesConvert(values))
                                .build()
                                .exec()
                        }.onFailure {
                            GLog.w(TAG, "modifyRecordColumnsToLocalMedia, update fail e: $it")
                        }
                    }
                }

                // Reloads the stored item from the local table by file path to produce the
                // returned Path; any exception becomes null.
                kotlin.runCatching {
                    flowContext.outStoredFile?.let {
                        val items = QueryReq.Builder<List<MediaItem>>()
                            .setDaoType(0)
                            .setTableType(0)
                            .setProjection(LocalMediaItem.getProjection())
                            .setWhere("${MediaStore.MediaColumns.DATA} = ?")
                            .setWhereArgs(arrayOf(it.absolutePath))
                            .setConvert(MediaItemListConvert())
                            .build()
                            .exec()
                        // If several rows share the path, the first one is used.
                        if (items.isNotEmpty()) {
                            items.first().path
                        } else {
                            GLog.e(
                                TAG,
                                "[reloadStoringMediaItem] Cannot reload the media item of stored media " +
                                    "for ${DisplayNameMask.mask(flowContext.adapter.storeName)}, no result " +
                                    "queried from gallery local media"
                            )
                            null
                        }
                    } ?: kotlin.run {
                        // Logs a missing stored file and yields null.
                        GLog.e(TAG, "[reloadStoringMediaItem] flowContext.outStoredFile is null ")
                        return@run null
                    }
                }.onFailure {
                    GLog.e(
                        TAG,
                        "[reloadStoringMediaItem] Cannot reload the media item of stored media " +
                            "for ${DisplayNameMask.mask(flowContext.adapter.storeName)}",
                        it
                    )
                }.getOrNull()
            } else {
                // A failed write, insert or move returns null without running the sync or update.
                null
            }

            return resUri
        }
    }
}
