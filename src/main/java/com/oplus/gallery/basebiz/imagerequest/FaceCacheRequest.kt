/*
 * Loads the bitmap for a face item and keeps a face-specific disk cache. When the requested
 * thumbnail type is 8, call first looks the face up on disk. The lookup key is built from the
 * referenced item's path, the face id and the item's modified time, and a hit is decoded from a
 * pooled byte buffer. On a miss it loads the referenced image or video through LocalImageRequest
 * or LocalVideoRequest, crops the face out of the image result, and writes the outcome back under
 * the same key. Because call changes the shared options object, the original thumbnail type is
 * captured at construction.
 */
package com.oplus.gallery.basebiz.imagerequest

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.FaceCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.CoverCachedHelper
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.cache.imagerequest.LocalImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.LocalVideoRequest
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

/**
 * Runs as a scheduler Job. A call returns null when the face has no referenced item, when the job
 * is cancelled at the checked points, or when the media type is neither 1 nor 3.
 */
class FaceCacheRequest(
    val context: Context,
    val session: WorkerSession,
    private val options: ResourceGetOptions = ResourceGetOptions(ThumbnailSizeUtils.getMicroThumbnailKey()),
    private val faceItem: FaceItem
) : Job<ImageData> {

    private val thumbnailType = options.inThumbnailType

    /**
     * The face id is the numeric suffix of the face path. A non-numeric suffix makes toLong throw
     * NumberFormatException while the request is being constructed.
     */
    private val faceId = faceItem.path.suffix.toLong()

    override fun call(jc: JobContext): ImageData? {
        val buffer = BitmapPools.bytesBufferPool.get()
        val localItem = faceItem.refItem ?: run {
            GLog.e(TAG) {
                "call. localItem is null. skip. path=${faceItem.path}"
            }
            return null
        }
        try {
            // 仅缩略图类型为 8 时读写人脸磁盘缓存
            val faceCacheKey = if (options.inThumbnailType == 8) {
                FaceCacheKey(
                    localItem.path,
                    CacheType.FACE_BLOB_CACHE,
                    faceId,
                    localItem.dateModifiedInSec
                )
            } else {
                null
            }
            // A null key, which means any thumbnail type other than 8, counts as a miss. On a hit,
            // getImageData has filled the pooled buffer with the cached bytes.
            val hitDiskCache = faceCacheKey?.let { DiskCacheManagerService.getImageData(it, buffer!!) } ?: false
            // Checked right after the disk read, so a cancelled job skips both decoding and
            // loading from the source.
            if (jc.isCancelled) return null

            if (hitDiskCache) {
                // A hit that fails to decode returns null rather than falling back to loading from
                // the source. The warning is skipped when the job has already been cancelled.
                val bitmap = BitmapPools.decode(buffer!!) ?: run {
                    if (!jc.isCancelled) GLog.w(TAG, "decode cached face failed !")
                    return null
                }
                return ImageData(bitmap)
            }
            // Computed from the source item before loading and handed to the cache writer together
            // with the face bitmap.
            val isFormatSupported = localItem.getSupportFormat(65536) == 65536
            val imageData = when (localItem.mediaType) {
                // 图片
                1 -> {
                    if (thumbnailType == 8) {
                        // Switches to the full thumbnail so the face region, given in the
                        // reference item's thumbnail width and height, is cropped from the larger
                        // image. When the crop returns null, the result is null.
                        options.inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey()
                        val fullImage: ImageData? = LocalImageRequest(
                            context,
                            session,
                            options,
                            localItem as LocalImage
                        ).call(jc)
                        val faceBitmap: Bitmap? = CoverCachedHelper.getFaceDataFromThumb(
                            fullImage?.bitmap,
                            faceItem.thumbWInRefItem,
                            faceItem.thumbHInRefItem,
                            faceItem.regionInRefItem
                        )
                        faceBitmap?.let { ImageData(it) }
                    } else {
                        LocalImageRequest(
                            context,
                            session,
                            options,
                            localItem as LocalImage
                        ).call(jc)
                    }
                }

                // 视频
                3 -> {
                    if (thumbnailType == 8) {
                        // For video the micro thumbnail is loaded and returned as is, without
                        // cropping.
                        options.inThumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey()
                    }
                    LocalVideoRequest(
                        context,
                        session,
                        options,
                        localItem as LocalVideo,
                        isSupportDolbyVideoHardwareDecoder = ImageRequester.isSupportDolbyVideoHardwareDecoder()
                    ).call(jc)
                }

                else -> {
                    null
                }
            }

            // Only requests built with type 8 write back, using the key from the lookup. Later
            // lookups with the same path, face id and modified time therefore use that entry.
            if (thumbnailType == 8 && faceCacheKey != null) {
                val thumbnailBm = imageData?.bitmap
                CoverCachedHelper.writeFaceDataToCache(thumbnailBm, faceCacheKey, isFormatSupported)
            }
            return imageData
        } finally {
            // Returns the pooled buffer on every exit from the try block, including the returns
            // after cancellation or a failed decode.
            BitmapPools.bytesBufferPool.recycle(buffer)
        }
    }

    companion object {
        const val TAG = "FaceCacheRequest"
    }
}
