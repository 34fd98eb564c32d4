/*
 * Turns a shared-album database row into a media item. The companion load() refills the instance
 * DataManager holds for the row's path. It resets the operations cache and marks video rows so
 * their local copy is looked up again. For videos, the refVideo getter finds a local video through
 * the md5. That video's path then wins in getFilePath, isLocalFileExist and isVideoReady.
 * getSupportedOperations builds a bit mask once per load from the file check state, the logged-in
 * account and the cloud global id.
 */
package com.oplus.gallery.business_lib.model.data.base.item

import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class SharedMediaItem(path: Path) : MediaItem(MediaObject.nextVersionNumber()
) {

    init {
        setPath(path)
    }

    /**
     * The setter is visible to Java under the name setId.
     */
    @set:JvmName("setId")
    var sharedId: String? = null
    var albumId: String? = null
    var userId: String? = null
    var albumUserId: String? = null
    var md5: String? = null
    var isThumbnailDownloaded: Boolean = false

    @GalleryStore.FileCheckState
    var fileCheck: Int = 0
    var retryCount: Int = 0
    var extraInfo: String? = null
    var fileId: String? = null

    var refVideo: LocalVideo? = null
        get() {
            // The lookup runs only after load() has marked a video stale. The flag is cleared even
            // when md5 is null or empty, so then the previous value is kept until the next load.
            if (refVideoStale) {
                val md5 = md5
                if (!md5.isNullOrEmpty()) {
                    val sharedSyncDM = ApiDmManager.getSharedSyncDM();
                    // Prefers the newest original save path recorded for this md5, falling back to
                    // the item's own file path.
                    var path = sharedSyncDM.findNewestOriginalSavePath(md5) ?: mFilePath
                    // Any result that is not a LocalVideo becomes null.
                    field = LocalMediaDataHelper.getItemByFilePath(LocalMediaItem.getProjection(), path) as? LocalVideo
                }
                refVideoStale = false
            }
            return field
        }
    var cachedOperations: Long = -1L

    /**
     * Set by load() only for video rows (media type 3); read and cleared by the refVideo getter.
     */
    @Volatile
    var refVideoStale = false
    override fun getContentUri(): Uri? = MediaStoreUriHelper.getMediaUri(
        ContextGetter.context,
        mFilePath,
        mMediaId.toString(),
        false
    )

    override fun getFilePath(): String {
        // Reading refVideo here may run the md5 lookup when the item is stale.
        val refVideo = refVideo
        return refVideo?.filePath ?: super.getFilePath()

    }

    override fun getSupportedOperations(): Long {
        // -1 means not yet computed. load() resets the cached value.
        if (cachedOperations != -1L) {
            return cachedOperations
        }
        // Bit 0x8000000000 is only offered when the file check state is neither 0 nor 1
        var operations = 0x38000000000L
        if (fileCheck == 0 || fileCheck == 1) {
            operations = 0x30000000000L
        }

        // A logged-in account that owns neither the item nor the album loses the 0x10000000000
        // bit; with no account logged in the bit is kept.
        val currentLoginUserId = ApiDmManager.getCloudSyncDM().getAccountUserId()
        if (currentLoginUserId != null && currentLoginUserId != userId && currentLoginUserId != albumUserId) {
            operations = operations and 0x10000000000L.inv()
        }
        // Example: fileCheck 2, a foreign logged-in account and a non-empty global id give
        // 0x38000000000 and not 0x10000000000, which is 0x28000000000.
        if (mCloudGlobalId.isNullOrEmpty()) {
            operations = operations and 0x20000000000L.inv()
        }

        // The mask stays cached until load() resets it, so changes to fileCheck or to the account
        // without a reload do not change the result.
        cachedOperations = operations
        return operations
    }

    override fun getSpecifiedAttributes(keys: Bundle?): Bundle {
        val specifiedAttributes = super.getSpecifiedAttributes(keys)
        specifiedAttributes.putBoolean("key_shared_thumbnail_downloaded", isThumbnailDownloaded)
        // Calling isVideoReady reads refVideo, which may run its lookup.
        specifiedAttributes.putBoolean("key_shared_video_downloaded", isVideoReady());
        specifiedAttributes.putBoolean("key_shared_file", true)
        return specifiedAttributes
    }

    override fun isCloudFileExist(): Boolean {
        return !mCloudGlobalId.isNullOrEmpty()
    }

    override fun isLoaded(): Boolean {
        return !mFilePath.isNullOrEmpty();
    }

    override fun isLocalFileExist(): Boolean {
        // filePath goes through getFilePath, so for a video with a resolved local copy this checks
        // that copy.
        return File(filePath).exists()
    }

    fun isVideoReady(): Boolean {
        val videoPath = refVideo?.filePath
        if (videoPath.isNullOrEmpty()) {
            return false
        }
        val video = File(videoPath)
        // With a cloud global id, the local size must equal fileSize; for example, a 4,000-byte
        // copy of a 5,000-byte item is not ready. Without a global id, existence is enough.
        return video.exists() && (mCloudGlobalId.isNullOrEmpty() || video.length() == fileSize)
    }

    companion object {

        @Throws(IllegalArgumentException::class)
        fun load(
            cursor: Cursor
        ): SharedMediaItem? {
            val mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("media_type"))
            val stringId = cursor.getString(cursor.getColumnIndexOrThrow("_id"))
            val path = when (mediaType) {
                3 -> SourceConstants.Shared.PATH_ITEM_VIDEO.getChild(stringId)
                else -> SourceConstants.Shared.PATH_ITEM_IMAGE.getChild(stringId)
            }
            // Reuses the object DataManager holds for this path; any object that is not a
            // SharedMediaItem yields null.
            val image: MediaObject? = DataManager.getMediaObject(path)
            val item = (image as? SharedMediaItem) ?: return null
            item.mDataVersion = MediaObject.nextVersionNumber()
            // Clears the cached mask so getSupportedOperations recomputes it from the new
            // fileCheck and ids.
            item.cachedOperations = -1L
            item.sharedId = stringId
            item.mediaType = mediaType
            // Only video rows have a local copy to look up again.
            item.refVideoStale = mediaType == 3
            item.mCloudGlobalId =
                cursor.getString(cursor.getColumnIndexOrThrow("global_id"))
            item.albumId =
                cursor.getString(cursor.getColumnIndexOrThrow("album_id"))
            item.userId =
                cursor.getString(cursor.getColumnIndexOrThrow("user_id"))
            item.albumUserId =
                cursor.getString(cursor.getColumnIndexOrThrow("album_user_id"))
            // md5 must be set before filePath is read below, because that read can trigger the
            // refVideo lookup.
            item.md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"))
            item.filePath =
                cursor.getString(cursor.getColumnIndexOrThrow("file_path"))
            val duration =
                cursor.getLong(cursor.getColumnIndexOrThrow("duration"))
                    .toInt()
            item.duration = duration
            // Whole seconds, at least 1: 500 ms gives 1 and 2,500 ms gives 2.
            item.durationInSec = (duration / 1000).coerceAtLeast(1);
            item.height =
                cursor.getInt(cursor.getColumnIndexOrThrow("height"))
            item.width =
                cursor.getInt(cursor.getColumnIndexOrThrow("width"))
            item.fileSize =
                cursor.getLong(cursor.getColumnIndexOrThrow("file_size"))
            item.fileCheck =
                cursor.getInt(cursor.getColumnIndexOrThrow("file_check"))
            item.dateTakenInMs = cursor.getLong(cursor.getColumnIndexOrThrow("upload_time"))
            item.rotation = cursor.getInt(cursor.getColumnIndexOrThrow("orientation"))
            item.retryCount =
                cursor.getInt(cursor.getColumnIndexOrThrow("retry_count"))
            item.extraInfo =
                cursor.getString(cursor.getColumnIndexOrThrow("extra_info"))
            item.year =
                cursor.getInt(cursor.getColumnIndexOrThrow("year"))
            item.month =
                cursor.getInt(cursor.getColumnIndexOrThrow("month"))
            item.day =
                cursor.getInt(cursor.getColumnIndexOrThrow("day"))
            // Reading filePath goes through getFilePath, so for a video this already resolves
            // refVideo. The mime type then comes from the local copy's path when one is found.
            item.mimeType = MimeTypeUtils.getMimeType(item.filePath, mediaType)
            item.fileId =
                cursor.getString(cursor.getColumnIndexOrThrow("file_id"))
            // Checks the disk blob cache for the thumbnail keyed by fileId; a null fileId gives
            // false.
            item.isThumbnailDownloaded = item.fileId?.let {
                DiskCacheManagerService.exists(
                    ImageCacheKey(
                        SourceConstants.Shared.PATH_ITEM_THUMBNAIL_IMAGE.getChild(it),
                        CacheType.IMAGE_BLOB_CACHE,
                        1,
                        0L
                    )
                )
            } == true
            return item
        }
    }
}
