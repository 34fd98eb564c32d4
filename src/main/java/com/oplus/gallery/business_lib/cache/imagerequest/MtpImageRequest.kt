/*
 * Decodes an image held as bytes on an MTP-connected device into ImageData for a scheduler job.
 * Micro thumbnails prefer the item's thumbnail bytes and fall back to the full image bytes, while
 * other types use the full bytes only. The bytes are decoded with a 960 target. The result is then
 * either center-cropped to 960 or scaled so its long side is 960. Missing bytes, a null decode or
 * resize, and any throwable all yield null.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class MtpImageRequest(options: ResourceGetOptions, private val mtpImage: MtpItem) : Job<ImageData> {

    private val thumbnailType = options.inThumbnailType

    companion object {
        const val TAG = "MtpImageRequest"

        /**
         * Used both as the decode target and as the size of the final crop or long-side resize.
         */
        const val MTP_THUMBNAIL_SIZE = 960
    }

    override fun call(jc: JobContext): ImageData? {
        var decodeBytes: ByteArray? = null
        if (ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType)) {
            decodeBytes = mtpImage.thumbnailData ?: mtpImage.imageData
        } else {
            decodeBytes = mtpImage.imageData
        }

        if (decodeBytes == null) {
            GLog.w(TAG, "decoding thumbnail failed bytes is null!")
            return null
        }

        try {
            val bitmap = CodecHelper.decodeThumbnailArray(
                jc, decodeBytes, null, MTP_THUMBNAIL_SIZE, thumbnailType
            ) ?: return null

            val result = if (ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType)) {
                BitmapUtils.resizeAndCropCenter(bitmap, MTP_THUMBNAIL_SIZE, true)
            } else {
                BitmapUtils.resizeByLongSide(bitmap, MTP_THUMBNAIL_SIZE, true)
            } ?: return null
            return ImageData(result)
        } catch (e: Throwable) {
            val error = LogStringHelper.appendThrowableMessage(e, LogTextBuilderUtils.newLogBuilder("decoding thumbnail failed="))
            GLog.w(TAG, error)
        }
        return null
    }
}
