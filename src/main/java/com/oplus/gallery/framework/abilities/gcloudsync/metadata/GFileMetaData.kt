/*
 * Holds one media item's sync metadata on top of FileMetaData and builds lists of these items from
 * two kinds of cursor. toListFromGoogle reads rows from the Google Photos backup library and
 * derives status values from them. toListFromLocalDB reads a local table whose columns match
 * PROJECTIONS_CLOUD_SYNC_DATA and copies the stored values as they are. Both readers resolve
 * column indexes once before the row loop and read forward with moveToNext. The instance helpers
 * then report whether the item is already in MediaStore or matches a safe box entry.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.metadata

import android.database.Cursor
import com.google.android.libraries.photos.sdk.backup.common.GooglePhotosMetadataStates
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.business_lib.cloudsync.metadata.FileMetaData
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toLongSafely
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.abilities.basecloudability.utils.RecyclePathAdapter
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.util.UUID

/**
 * 作为数据传输载体，可以直接用于文件下载/文件上传等业务
 */
class GFileMetaData : FileMetaData() {
    /**
     * 此mediaIds对应的是Google返回的数据
     */
    var mediaIds: LongArray? = null

    /**
     * Set only by toListFromLocalDB from the _id column, so it stays 0 for items built from the
     * Google cursor.
     */
    var localId: Int = 0

    var downloadSpec: DownloadSpec? = null

    var transferPriority: TransferPriority = TransferPriority.DEFAULT

    /**
     * True only when localFileStatus is 8 and size is at least 1048576. toListFromGoogle sets
     * status 8 exactly when the row yields at least one parsed MediaStore id.
     */
    val isBigFile: Boolean
        get() = localFileStatus == 8 && size >= 1048576L

    /**
     * @return true if local file is already in MediaStoreDB, otherwise false
     */
    override fun isInMediaStore(): Boolean {
        // A mediaId above zero (set by the local reader) or a non-empty mediaIds array (set by the
        // Google reader) counts as present. An empty or null array counts as absent.
        return mediaId > 0 || (mediaIds != null && mediaIds!!.isNotEmpty())
    }

    /**
     * @return true if the file matches an entry in the safe box, otherwise false
     */
    fun isSafeBoxFile(): Boolean {
        // Returns false without a lookup when binding the safe box fails. Otherwise the entry is
        // looked up by filePath and localFileSize, and a null result also gives false. An
        // unmatched entry is logged with the path masked before its isMatched flag is returned.
        return if (SafeBoxWrapper.bindSafeBox()) {
            filePath.let {
                SafeBoxWrapper.getSafeFile(it,localFileSize)?.let { pair->
                    pair.isMatched.apply {
                        if(!this){
                            GLog.d(TAG, "isSafeBoxFile false, filePath:${PathMask.mask(it)}" +
                                    ", size:${localFileSize}")
                        }
                    }
                }?: false
            }
        } else false
    }

    /**
     * The path is masked before printing, and the superclass string comes last, so the base fields
     * follow this class's fields.
     */
    override fun toString(): String = StringBuilder()
        .append("GFileMetaData(mediaStoreIds=")
        .append(mediaIds?.contentToString())
        .append(" localId(itemId) = ")
        .append(localId)
        .append(", cachePath = ")
        .append(PathMask.mask(filePath))
        .append(", downloadSpec = ")
        .append(downloadSpec)
        .append(" transferPriority=")
        .append(transferPriority)
        .append(", super:")
        .append(super.toString())
        .append(')').toString()

    companion object {
        private const val TAG = "GFileMetaData"

        // Folder name placed under DCIM to build DEFAULT_FILE_RELATIVE_PATH and DEFAULT_FILE_DIR,
        // which the recycle-name restore in toListFromGoogle also uses.
        const val DEFAULT_FILE_DIR_NAME = "Restored"

        // Columns for the local query read by toListFromLocalDB. The numbered comments mark
        // indexes 0, 4, 8, 12 and 16, but the reader looks each column up by name, so their order
        // matters only to code that reads by index.
        @JvmField
        val PROJECTIONS_CLOUD_SYNC_DATA = arrayOf(
            //0
            "_id",
            "media_id",
            "_global_id",
            "datetaken",

            //4
            "_display_name",
            "_file_id",
            "duration",
            "cloud_width",

            //8
            "cloud_height",
            "mime_type",
            "cloud_size",
            "is_trashed",

            //12
            "date_recycled",
            "_data",
            "media_type",
            "_file_sync_count",

            //16
            "_file_sync_time",
            "local_file_status",
            "is_favorite"
        )

        @JvmField
        val PROJECTIONS_LOCAL_SYNC_DATA: Array<String>? = null

        // Ends with a slash, so DEFAULT_FILE_DIR can be joined directly with a display name.
        val DEFAULT_FILE_RELATIVE_PATH: String =
            "${FilePathUtils.DIR_DCIM}/$DEFAULT_FILE_DIR_NAME/"

        // Computed once when the companion object is initialized, from the internal storage root.
        val DEFAULT_FILE_DIR: String = "${OplusEnvironment.getInternalPath()}/$DEFAULT_FILE_RELATIVE_PATH"

        // Derived from DEFAULT_FILE_DIR, so it is fixed for the life of the process.
        val DEFAULT_BUCKET_ID: Int = FilePathUtils.getBucketIdWithParentPath(DEFAULT_FILE_DIR)

        // Plain concatenation that relies on the trailing slash: a name of a.jpg gives
        // DEFAULT_FILE_DIR followed directly by a.jpg.
        fun createDefaultFilePath(displayName: String): String {
            return "$DEFAULT_FILE_DIR$displayName"
        }

        fun toListFromGoogle(cursor: Cursor): List<GFileMetaData> {
            // An empty cursor returns an empty list and writes a warning. Rows are read from the
            // cursor's current position, so the cursor is expected to sit before its first row.
            if (cursor.count <= 0) {
                GLog.w(TAG, "toListFromGoogle, cursor is empty")
                return emptyList()
            }
            val result = ArrayList<GFileMetaData>(cursor.count)
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
            // an unexpected schema fails before any row is read.
            val backup_state = cursor.getColumnIndexOrThrow("backup_state")
            val media_id = cursor.getColumnIndexOrThrow("media_id")
            val date_taken_ms = cursor.getColumnIndexOrThrow("date_taken_ms")
            val display_name = cursor.getColumnIndexOrThrow("display_name")
            val cloud_key = cursor.getColumnIndexOrThrow("cloud_key")
            val media_generation = cursor.getColumnIndexOrThrow("media_generation")
            val media_store_ids = cursor.getColumnIndexOrThrow("media_store_ids")
            val duration_ms = cursor.getColumnIndexOrThrow("duration_ms")
            val width = cursor.getColumnIndexOrThrow("width")
            val height = cursor.getColumnIndexOrThrow("height")
            val mime_type = cursor.getColumnIndexOrThrow("mime_type")
            val file_size_bytes = cursor.getColumnIndexOrThrow("file_size_bytes")
            val cloud_trash_status = cursor.getColumnIndexOrThrow("cloud_trash_status")
            val cloud_trash_timestamp = cursor.getColumnIndexOrThrow("cloud_trash_timestamp")
            val is_favorite = cursor.getColumnIndexOrThrow("is_favorite")
            while (cursor.moveToNext()) {
                val data = GFileMetaData()
                // media_id becomes id. A null cloud_key becomes an empty uniqueKey.
                data.id = cursor.getString(media_id)
                data.datetaken = cursor.getLong(date_taken_ms)
                data.uniqueKey = cursor.getString(cloud_key)?:""
                data.version = cursor.getLong(media_generation)
                // The comma list is split, and each entry that toLongSafely turns into null is
                // logged and dropped. For example, 12,x,34 gives [12, 34] when x has no numeric
                // value. A null column leaves mediaIds null, and any exception is logged and also
                // leaves it null.
                data.mediaIds = cursor.getString(media_store_ids)?.runCatching {
                    this.split(",").mapNotNull {
                        val value = it.toLongSafely()
                        if (null == value) {
                            GLog.e(TAG,"toListFromGoogle, value is null, mediaIds:$it")
                        }
                        value
                    }.toLongArray()
                }?.onFailure {
                    GLog.e(TAG) { "toListFromGoogle, mediaIds error:$it" }
                }?.getOrNull()
                data.duration = cursor.getInt(duration_ms)
                data.width = cursor.getInt(width)
                data.height = cursor.getInt(height)
                data.mimeType = cursor.getString(mime_type)
                // Video MIME types give mediaType 3; every other type gives 1.
                data.mediaType = if (MimeTypeUtils.isVideo(data.mimeType)) 3 else 1
                data.size = cursor.getLong(file_size_bytes)
                // A raw value of 2 maps to 1, the library's TRASHED value maps to 2, and anything
                // else maps to 0. The literal 2 is tested before TRASHED.
                data.cloudDataStatus = cursor.getInt(cloud_trash_status).let {
                    when (it) {
                        2 -> 1

                        GooglePhotosMetadataStates.CloudTrashStatus.TRASHED.value() -> 2

                        else -> 0
                    }
                }
                // trashStatus is 1 only when the mapping above produced 2.
                data.trashStatus = if (data.cloudDataStatus == 2) {
                    1
                } else {
                    0
                }
                data.dateRecycled = cursor.getLong(cloud_trash_timestamp)
                // The when matches a nullable Boolean. Null mediaIds or an empty array both fall
                // to else and give 1, while a non-empty array gives 8, which feeds isBigFile.
                data.localFileStatus = when (data.mediaIds?.isNotEmpty()) {
                    true -> 8
                    else -> 1
                }
                // A backup_state of 2 is kept as 2; every other value becomes 0.
                data.uploadStatus = cursor.getInt(backup_state).let {
                    if (it == 2) 2 else 0
                }
                // A null display name becomes empty. This keeps the startsWith test and the path
                // built below from failing.
                data.displayName = cursor.getString(display_name)?:""
                // The name is rebuilt by prefixing DEFAULT_FILE_DIR, passing the result through
                // generateDataR, and then taking only the file-name part of the returned path.
                if (data.displayName.startsWith(RecyclePathAdapter.getRecyclerRelativePathR())) {
                    // 如果云端是回收站文件就把名字变回去
                    data.displayName = FilePathUtils.getDisplayName(
                        RecyclePathAdapter.generateDataR("$DEFAULT_FILE_DIR${data.displayName}")
                    )
                }
                // 随机生成一个以displayName为文件名的文件路径
                data.filePath = "${OplusEnvironment.getInternalPath()}/${UUID.randomUUID()}/${data.displayName}"
                // The favorite flag is copied unchanged.
                data.favoriteStatus = cursor.getInt(is_favorite)
                result.add(data)
            }
            return result
        }

        // Same empty-cursor and column-lookup rules as toListFromGoogle, but values are copied
        // from stored columns with no mapping.
        fun toListFromLocalDB(cursor: Cursor): List<GFileMetaData> {
            if (cursor.count <= 0) {
                GLog.w(TAG, "toListFromLocalDB, cursor is empty")
                return emptyList()
            }
            val result = ArrayList<GFileMetaData>(cursor.count)
            val _id = cursor.getColumnIndexOrThrow("_id")
            val media_id = cursor.getColumnIndexOrThrow("media_id")
            val _global_id = cursor.getColumnIndexOrThrow("_global_id")
            val datetaken = cursor.getColumnIndexOrThrow("datetaken")
            val _display_name = cursor.getColumnIndexOrThrow("_display_name")
            val _file_id = cursor.getColumnIndexOrThrow("_file_id")
            val duration = cursor.getColumnIndexOrThrow("duration")
            val width = cursor.getColumnIndexOrThrow("cloud_width")
            val height = cursor.getColumnIndexOrThrow("cloud_height")
            val mime_type = cursor.getColumnIndexOrThrow("mime_type")
            val cloud_size = cursor.getColumnIndexOrThrow("cloud_size")
            val is_trashed = cursor.getColumnIndexOrThrow("is_trashed")
            val date_recycled = cursor.getColumnIndexOrThrow("date_recycled")
            val _data = cursor.getColumnIndexOrThrow("_data")
            val media_type = cursor.getColumnIndexOrThrow("media_type")
            val download_count = cursor.getColumnIndexOrThrow("_file_sync_count")
            val last_download_time = cursor.getColumnIndexOrThrow("_file_sync_time")
            val local_file_status = cursor.getColumnIndexOrThrow("local_file_status")
            val is_favorite = cursor.getColumnIndexOrThrow("is_favorite")
            while (cursor.moveToNext()) {
                val data = GFileMetaData()
                // mediaId is what isInMediaStore checks for this source. A null _global_id becomes
                // an empty id.
                data.mediaId = cursor.getLong(media_id)
                data.id = cursor.getString(_global_id)?:""
                data.datetaken = cursor.getLong(datetaken)
                // displayName, mimeType and filePath are taken as returned, with no empty-string
                // default, unlike id and uniqueKey.
                data.displayName = cursor.getString(_display_name)
                data.uniqueKey = cursor.getString(_file_id)?:""
                data.duration = cursor.getInt(duration)
                data.width = cursor.getInt(width)
                data.height = cursor.getInt(height)
                data.mimeType = cursor.getString(mime_type)
                data.size = cursor.getLong(cloud_size)
                // trashStatus is copied raw. cloudDataStatus and uploadStatus are not set here, so
                // they keep the FileMetaData defaults.
                data.trashStatus = cursor.getInt(is_trashed)
                data.dateRecycled = cursor.getLong(date_recycled)
                data.filePath = cursor.getString(_data)
                // _id fills localId, which the Google reader never sets.
                data.localId = cursor.getInt(_id)
                data.mediaType = cursor.getInt(media_type)
                // The sync counter and timestamp columns exist only in this source; the Google
                // reader leaves them unset.
                data.fileSyncCount = cursor.getInt(download_count)
                data.fileSyncTime = cursor.getLong(last_download_time)
                // The stored status is used directly, so isBigFile here depends on what the table
                // holds rather than on mediaIds.
                data.localFileStatus = cursor.getInt(local_file_status)
                data.favoriteStatus = cursor.getInt(is_favorite)
                result.add(data)
            }
            return result
        }
    }
}
