/*
 * Decodes images from an MTP device item whose data is already held as byte arrays. Micro
 * thumbnail requests prefer the item's thumbnail bytes and fall back to the full image data; other
 * types use the image data only. The bytes are decoded through CodecHelper with MTP_THUMBNAIL_SIZE
 * as the target. The result is then center-cropped or scaled by its long side to that size and
 * wrapped in an ImageResult. Missing bytes, a null decode or any exception all give null.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap

import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.ResourcingJobContext
import com.oplus.gallery.framework.abilities.resourcing.key.MtpResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult

class MtpImageBitmapRequester(
    private val mtpResource: MtpResourceKey,
    private val options: ResourceGetOptions,
    private val cancelable: ICancelable?
) : IBitmapRequester {

    companion object {
        const val TAG = "MtpImageRequest"
        /**
         * Used both as the decode target size and as the size of the final resize or crop.
         */
        const val MTP_THUMBNAIL_SIZE = 960
    }

    override fun request(): ImageResult<Bitmap>? {
        val bytes = if (ThumbnailSizeUtils.isMicroThumbnailKey(options.inThumbnailType)) {
            mtpResource.mtpItem.thumbnailData ?: mtpResource.mtpItem.imageData
        } else {
            mtpResource.mtpItem.imageData
        }
        // Reached when the chosen bytes are null, for example a micro request whose item has
        // neither thumbnail nor image data.
        if (bytes == null) {
            GLog.w(TAG, "decoding thumbnail failed bytes is null!")
            return null
        }
        return runCatching {
            (CodecHelper.decodeThumbnailArray(ResourcingJobContext(cancelable), bytes, null, MTP_THUMBNAIL_SIZE, options.inThumbnailType)?.let { bitmap ->
                if (ThumbnailSizeUtils.isMicroThumbnailKey(options.inThumbnailType)) {
                    // Micro thumbnails are resized and cropped around the center to
                    // MTP_THUMBNAIL_SIZE.
                    BitmapUtils.resizeAndCropCenter(
                        bitmap,
                        MTP_THUMBNAIL_SIZE,
                        true,
                    )
                } else {
                    // Non-micro types are resized by their long side to MTP_THUMBNAIL_SIZE instead
                    // of being cropped.
                    BitmapUtils.resizeByLongSide(
                        bitmap,
                        MTP_THUMBNAIL_SIZE,
                        true
                    )
                }
            })?.let {
                // Only reached with a non-null bitmap, so a null decode skips the resize and wrap
                // and returns null.
                ImageResult(it)
            }
        }.onFailure {
            // Only the exception message is logged, without the stack trace, before the failure
            // becomes null.
            GLog.w(TAG, "decoding thumbnail failed=${it.message}")
        }.getOrNull()
    }
}
