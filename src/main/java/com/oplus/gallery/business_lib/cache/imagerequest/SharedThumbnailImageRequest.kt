/*
 * Loads a shared thumbnail only from the disk blob cache and never from the source file. The call
 * looks up the blob keyed by the image's path, decodes it to the size for the thumbnail type, and
 * wraps the bitmap in image data. A cache miss and a failed decode both return null.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.graphics.BitmapFactory
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.item.SharedThumbnailImage
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class SharedThumbnailImageRequest(
    options: ResourceGetOptions,
    mediaItem: SharedThumbnailImage
) : Job<ImageData?> {

    private val thumbnailImage: SharedThumbnailImage = mediaItem
    /**
     * Captured once, when the request is built.
     */
    private val thumbnailType: Int = options.inThumbnailType

    override fun call(jc: JobContext): ImageData? {
        var resultData: ImageData? = null
        val key = ImageCacheKey(thumbnailImage.path, CacheType.IMAGE_BLOB_CACHE, 1, 0L)
        // Taken from the shared pool and returned in the finally block, so it is recycled on a
        // miss, on a hit and on a thrown error. The decode reads buffer.mData before that happens.
        val buffer = BitmapPools.getBytesBufferPool().get()
        try {
            if (DiskCacheManagerService.getImageData(key, buffer)) {
                val options: BitmapFactory.Options = BitmapFactory.Options().apply {
                    this.inPreferredConfig = DecodeUtils.DECODE_CONFIG
                }
                val targetSizeInType = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType)
                // Only the mLength bytes starting at mOffset are decoded. The rest of the pooled
                // array is ignored.
                CodecHelper.decodeThumbnailArray(
                    jc,
                    buffer.mData,
                    buffer.mOffset,
                    buffer.mLength,
                    options,
                    targetSizeInType,
                    thumbnailType
                )?.let { bitmap ->
                    resultData = ImageData(bitmap)
                }
            }
        } finally {
            BitmapPools.getBytesBufferPool().recycle(buffer)
        }
        return resultData
    }
}
