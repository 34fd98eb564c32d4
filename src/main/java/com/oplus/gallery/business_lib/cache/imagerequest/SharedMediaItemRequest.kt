/*
 * Produces thumbnail image data for a shared media item by choosing one of three sources in order.
 * If the item's cloud file exists, the result comes only from the disk blob cache keyed by the
 * item's file id, and the method returns there whether or not that lookup succeeds. Otherwise a
 * media type of 3 hands off to a local video request for the referenced video, and any other item
 * is decoded from its local file path. Each image branch sizes its output from the thumbnail type
 * captured at construction.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

class SharedMediaItemRequest(
    private val context: Context,
    private val session: WorkerSession,
    private val options: ResourceGetOptions,
    private val mediaItem: SharedMediaItem,
    isDolbyDecodeEnabled: Boolean,
    private val isSupportDolbyVideoHardwareDecoder: Boolean
) : Job<ImageData?> {

    /**
     * Read once at construction, so later changes to options.inThumbnailType do not reach this
     * request.
     */
    private val thumbnailType: Int = options.inThumbnailType

    override fun call(jc: JobContext): ImageData? {
        if (mediaItem.isCloudFileExist) {
            val fileId: String = mediaItem.fileId.orEmpty()
            // A missing or empty file id yields null here, and the video and local-image branches
            // below are not tried.
            return if (fileId.isNotEmpty()) {
                GLog.d(TAG, "call thumbnail")
                var resultData: ImageData? = null
                // The pooled buffer goes back to the pool in the finally block even if the cache
                // read or the decode throws. resultData is a var so the lambda can set it.
                val buffer = BitmapPools.getBytesBufferPool().get()
                try {
                    val path = SourceConstants.Shared.PATH_ITEM_THUMBNAIL_IMAGE.getChild(fileId)
                    // Uses the same key form as SharedThumbnailImageRequest, built on the
                    // thumbnail child path of the file id.
                    val key = ImageCacheKey(path, CacheType.IMAGE_BLOB_CACHE, 1, 0L)
                    if (DiskCacheManagerService.getImageData(key, buffer)) {
                        // This local shadows the ResourceGetOptions field, but only inside this
                        // block.
                        val options: BitmapFactory.Options = BitmapFactory.Options().apply {
                            this.inPreferredConfig = DecodeUtils.DECODE_CONFIG
                        }
                        val targetSizeInType = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType)
                        CodecHelper.decodeThumbnailArray(
                            jc, buffer.mData, buffer.mOffset, buffer.mLength, options, targetSizeInType, thumbnailType
                        )?.let { bitmap ->
                            resultData = ImageData(bitmap)
                        }
                    }
                } finally {
                    BitmapPools.getBytesBufferPool().recycle(buffer)
                }
                resultData
            } else {
                GLog.d(TAG, "call null")
                null
            }
        }
        // media type 3 is video
        if (mediaItem.mediaType == 3) {
            GLog.d(TAG, "call local video")
            val refVideo = mediaItem.refVideo
            return if (refVideo != null) {
                // Reuses this request's session, options and hardware-decoder flag for the referenced video.
                LocalVideoRequest(
                    context, session, options, refVideo, isSupportDolbyVideoHardwareDecoder
                ).call(jc)
            } else {
                null
            }
        }
        GLog.d(TAG, "call local image")
        val filePath: String = mediaItem.filePath
        // Local images are decoded in RGB_565 from the file's path and its URI, and the date taken
        // is passed along.
        return CodecHelper.decodeThumbnail(
            jc,
            filePath,
            File(filePath).toUri(),
            BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 },
            ThumbnailSizeUtils.getTargetSizeInType(thumbnailType),
            thumbnailType,
            false,
            mediaItem.dateTakenInMs,
            false
        )
    }

    companion object {
        private const val TAG = "SharedMediaItemRequest"
    }
}
