/*
 * Looks up an already cached thumbnail for a local image or video and decodes it into a bitmap.
 * The parcelable overload converts the caller's decode options and returns only the bitmap. The
 * options overload does the work and returns a ThumbnailResponse that holds a result code and the
 * bitmap. The request type picks the full or micro size key, the media type picks the item path,
 * and the file path and length form the path's cache key. A disk cache miss is never filled here.
 * Each failure is tracked with its own code, and the pooled byte buffer is returned in finally.
 */
package com.oplus.gallery.openabilitypage.thumbnal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.track.OpenAbilityTrackHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.ocs.gallery.thumbnail.OptionsParcelable

object OpenThumbnailManager {
    private const val TAG = "OpenThumbnailManager"
    /**
     * Edge length used by the center crop of full (type 1) thumbnails, so a full result is 512
     * pixels on a side.
     */
    private const val OPEN_THUMBNAIL_FULL_SIZE = 512

    /**
     * Read once when the object is first used and shared by every call, whereas the full key is
     * fetched again on each request.
     */
    @JvmField
    val microThumbnailKey = ThumbnailSizeUtils.getMicroThumbnailKey()

    /**
     * Java-facing entry point. It drops the result code, so callers get null for every failure
     * without knowing which one.
     */
    @JvmStatic
    fun executeThumbnailRequest(
        id: Int,
        filePath: String,
        modify: Long,
        mediaType: Int,
        type: Int,
        optionsParcelable: OptionsParcelable?
    ): Bitmap? {
        // A null parcelable gives null options, which is passed through to BitmapPools.decode
        // unchanged.
        return executeThumbnailRequest(
            id = id,
            filePath = filePath,
            modify = modify,
            mediaType = mediaType,
            type = type,
            options = optionsParcelable?.createBitmapOptions()
        ).bitmap
    }

    /**
     * Copies the decode options carried by the parcelable into [BitmapFactory.Options].
     */
    private fun OptionsParcelable.createBitmapOptions(): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inBitmap = mInBitmap
        options.inMutable = mInMutable
        options.inJustDecodeBounds = mInJustDecodeBounds
        options.inSampleSize = mInSampleSize
        options.inPreferredConfig = mInPreferredConfig
        options.inPremultiplied = mInPremultiplied
        options.inDensity = mInDensity
        options.inTargetDensity = mInTargetDensity
        options.inScreenDensity = mInScreenDensity
        options.inScaled = mInScaled
        options.outWidth = mOutWidth
        options.outHeight = mOutHeight
        options.outMimeType = mOutMimeType
        options.outConfig = mOutConfig
        options.inTempStorage = mInTempStorage
        return options
    }

    /**
     * Returns codes 402 for a bad type or media type, 2001 for a cache miss, 405 for a decode
     * failure or exception, and -1 for success.
     */
    @JvmStatic
    fun executeThumbnailRequest(
        id: Int,
        filePath: String,
        modify: Long,
        mediaType: Int,
        type: Int,
        options: BitmapFactory.Options?,
    ): ThumbnailResponse {
        GLog.d(TAG, "executeThumbnailRequest id:$id, modify:$modify, mediaType:$mediaType, type:$type, OptionsParcelable:$options")
        val startTime = System.currentTimeMillis()
        // Borrowed from a shared pool and held for the whole call, because the disk cache writes
        // the encoded thumbnail into it.
        val buffer = BitmapPools.getBytesBufferPool().get()
        val response = ThumbnailResponse()
        try {
            // Only 1 (full) and 2 (micro) are accepted; any other value is tracked as failure 2
            // and returns 402.
            val thumbnailType = when(type) {
                1 -> ThumbnailSizeUtils.getFullThumbnailKey()
                2 -> microThumbnailKey
                else -> null
            }
            if (thumbnailType == null) {
                GLog.d(TAG, "executeThumbnailRequest, thumbnail type error type is: $type")
                OpenAbilityTrackHelper.trackOpenAbilityCall(
                    OpenAbilityTrackHelper.buildCommonParamMap(
                        "GetThumbnail",
                        "GetThumbnail",
                        SearchTrackHelper.providerCallPackage,
                        "0",
                        "2",
                        GLog.getTime(startTime).toString()
                    )
                )
                response.resultCode = 402
                return response
            }
            GLog.d(TAG, "executeThumbnailRequest thumbnailType:${thumbnailType}")
            // The id becomes a child of the image or video root path. Other MediaStore types are
            // tracked as failure 3.
            val path: Path? = when (mediaType) {
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> LocalImage.ITEM_PATH.getChild(id)
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> LocalVideo.ITEM_PATH.getChild(id)
                else -> null
            }
            if (path == null) {
                GLog.d(TAG, "executeThumbnailRequest, id is: $id mediaType is: $mediaType")
                OpenAbilityTrackHelper.trackOpenAbilityCall(
                    OpenAbilityTrackHelper.buildCommonParamMap(
                        "GetThumbnail",
                        "GetThumbnail",
                        SearchTrackHelper.providerCallPackage,
                        "0",
                        "3",
                        GLog.getTime(startTime).toString()
                    )
                )
                response.resultCode = 402
                return response
            }
            val getCacheKeyStartTime = System.currentTimeMillis()
            // Ties the cache entry to both the path and the file's current length. For example,
            // a.jpg with 2048 bytes gives the key a.jpg2048, so a change in size misses the old
            // entry.
            path.setCacheKey("$filePath${File(filePath).length()}")
            GLog.d(
                TAG,
                "executeThumbnailRequest path:$path, cost time:${GLog.getTime(getCacheKeyStartTime)}"
            )
            // Full thumbnails are read from the screen-nail blob cache and micro thumbnails from
            // the image blob cache. The modify time is part of the key too.
            val cacheType = if (ThumbnailSizeUtils.isFullThumbnailKey(thumbnailType)) {
                CacheType.SCREEN_NAIL_BLOB_CACHE
            } else {
                CacheType.IMAGE_BLOB_CACHE
            }
            val cacheKey = ImageCacheKey(path, cacheType, thumbnailType, modify)
            // Reads the stored bytes into the buffer and reports whether an entry exists. A miss
            // is tracked as 4 and ends with 2001.
            val isDataFound = DiskCacheManagerService.getImageData(cacheKey, buffer!!)
            GLog.d(TAG, "executeThumbnailRequest thumbnail cache is $isDataFound")
            if (!isDataFound) {
                OpenAbilityTrackHelper.trackOpenAbilityCall(
                    OpenAbilityTrackHelper.buildCommonParamMap(
                        "GetThumbnail",
                        "GetThumbnail",
                        SearchTrackHelper.providerCallPackage,
                        "0",
                        "4",
                        GLog.getTime(startTime).toString()
                    )
                )
                response.resultCode = 2001
                GLog.d(TAG, "executeThumbnailRequest thumbnail cache is not find")
                return response
            }

            val bitmap = if(ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) || ThumbnailSizeUtils.isFullThumbnailKey(thumbnailType)) {
                // Decodes the buffered bytes with the caller's options, if any. A null bitmap
                // leads to 405.
                BitmapPools.decode(buffer, options)
            } else {
                null
            }
            GLog.d(TAG, "executeThumbnailRequest get thumbnail, cost time:${GLog.getTime(startTime)}")
            if (bitmap == null) {
                response.resultCode = 405
                return response
            }
            // -1 marks a successful request
            response.resultCode = -1
            // A full thumbnail is resized and center-cropped to a 512 square, while a micro
            // thumbnail is returned as decoded.
            response.bitmap = if (type == 1) {
                val openBitmap =
                    BitmapUtils.resizeAndCropCenter(bitmap, OPEN_THUMBNAIL_FULL_SIZE, true)
                openBitmap
            } else {
                bitmap
            }
        } catch (e: Exception) {
            GLog.e(TAG, "executeThumbnailRequest exception:$e")
            OpenAbilityTrackHelper.trackOpenAbilityCall(
                OpenAbilityTrackHelper.buildCommonParamMap(
                    "GetThumbnail",
                    "GetThumbnail",
                    SearchTrackHelper.providerCallPackage,
                    "0",
                    "7",
                    GLog.getTime(startTime).toString()
                )
            )
            // Any exception thrown on the way, such as a cache or decode error, is tracked as
            // failure 7 and gets the same 405 as a failed decode.
            response.resultCode = 405
        } finally {
            // Runs on the early returns too, so the buffer goes back to the pool on every path.
            BitmapPools.getBytesBufferPool().recycle(buffer)
        }
        return response
    }
}
