/*
 * Decodes a local image's original into ImageData as the original-decode step of the shared
 * ImageCacheRequest, and wraps that request's call. onDecodeOriginal returns null when request
 * flag 8 is set, then picks one of three paths. BMP files under 16,000,000 pixels are decoded
 * under a single lock shared by every instance. On Qualcomm platforms a CodecHelper check can
 * refuse the decode, and formats that RegionDecoder supports use the region full-rect decoder.
 * Everything else uses CodecHelper.decodeThumbnail. call runs the base call inside a trace, locks
 * on the path for HEIF micro and extend thumbnails, and turns any throwable into null.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.Context
import android.graphics.BitmapFactory
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.codec.RegionDecoder
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import java.lang.ref.WeakReference

open class LocalImageRequest(
    context: Context,
    session: WorkerSession,
    options: ResourceGetOptions,
    private val localImage: LocalImage
) : ImageCacheRequest(context, session, options, localImage) {

    companion object {
        const val TAG = "LocalImageRequest"
        private val BMP_DECODE_LOCK = Any()
    }

    /**
     * Read through get() at decode time; when it yields null, onDecodeOriginal returns null before
     * any decode starts.
     */
    private val localImageRef = WeakReference(localImage)

    override fun onDecodeOriginal(jc: JobContext, thumbnailType: Int): ImageData? {
        // Flag 8: decoding the original is not allowed for this request
        if (requestFlags and 8 != 0) {
            GLog.d(TAG) {
                "onDecodeOriginal. can't decode original. skip. id=${localItem.mediaId}, " +
                    "requestFlags=$requestFlags"
            }
            return null
        }

        // One options object serves both the BMP bounds read, which fills outWidth and outHeight,
        // and the decode call that follows.
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = DecodeUtils.DECODE_CONFIG
        }
        val mediaId = localImage.mediaId.toString()
        val targetSize = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType)
        // Center cropping is requested only when the image has no crop rect set.
        val cropCenter = localImage.cropRectSet == null
        val selfLocalImage = localImageRef.get() ?: return null
        val mimeType = selfLocalImage.mimeType
        if (mimeType?.let { MimeTypeUtils.isBmp(it) } == true) {
            var width = selfLocalImage.width
            var height = selfLocalImage.height
            // Stored dimensions are replaced by a bounds read when either is not positive or their
            // product reaches the limit; for example 4000x4000 gives exactly 16,000,000, so the
            // file is measured again.
            if (width <= 0 || height <= 0 || width * height >= 16000000) {
                DecodeUtils.decodeBounds(
                    context,
                    localImage.contentUri,
                    selfLocalImage.filePath,
                    options
                )
                width = options.outWidth
                height = options.outHeight
            }
            // BMPs below 16M pixels are decoded one at a time; larger ones take the regular path
            if (width > 0 && height > 0 && width * height < 16000000) {
                // The lock is shared by all requests, so it serializes BMP decodes across request
                // instances.
                return synchronized(BMP_DECODE_LOCK) {
                    // Cancellation is checked only after the lock is taken, so a job cancelled
                    // while waiting skips the decode and returns null.
                    if (!jc.isCancelled) {
                        CodecHelper.decodeThumbnail(
                            jc,
                            selfLocalImage.filePath,
                            mediaId,
                            options,
                            targetSize,
                            thumbnailType,
                            localImage.isYuvAndLargePage(thumbnailType),
                            selfLocalImage.dateModifiedInSec,
                            cropCenter
                        )
                    } else null
                }
            }
        }
        return if (FeatureUtils.isQualcommPlatform) {
            // Passes the item's width and height, widened to Long, together with the path and id;
            // a true result ends the decode with null.
            if (CodecHelper.isInterceptDecode(
                    context,
                    localImage.width.toLong(),
                    localImage.height.toLong(),
                    localImage.filePath,
                    mediaId
                )
            ) {
                GLog.d(TAG, "isInterceptDecode so return")
                null
            } else {
                // The choice rests on the MIME type alone: region-capable formats are decoded
                // through the full-rect region decoder, and the rest through the plain thumbnail
                // decoder.
                if (RegionDecoder.isSupportRegionDecode(selfLocalImage.mimeType)) {
                    CodecHelper.decodeRegionFullRectThumbnail(
                        jc,
                        selfLocalImage.filePath,
                        mediaId,
                        options,
                        targetSize,
                        thumbnailType,
                        localImage.isYuvAndLargePage(thumbnailType),
                        selfLocalImage.dateModifiedInSec,
                        cropCenter
                    )
                } else {
                    CodecHelper.decodeThumbnail(
                        jc,
                        selfLocalImage.filePath,
                        mediaId,
                        options,
                        targetSize,
                        thumbnailType,
                        localImage.isYuvAndLargePage(thumbnailType),
                        selfLocalImage.dateModifiedInSec,
                        cropCenter
                    )
                }
            }
        } else {
            // Off Qualcomm there is no intercept check and no region path.
            CodecHelper.decodeThumbnail(
                jc,
                selfLocalImage.filePath,
                mediaId,
                options,
                targetSize,
                thumbnailType,
                localImage.isYuvAndLargePage(thumbnailType),
                selfLocalImage.dateModifiedInSec,
                cropCenter
            )
        }
    }

    /**
     * Catching Throwable means errors as well as exceptions from the base call are logged and
     * reported as a null result.
     */
    override fun call(jc: JobContext): ImageData? {
        return try {
            GTrace.trace("LocalImageRequest ${localImage.path}") {
                if (
                    ThumbnailSizeUtils.isMicroThumbnailKey(options.inThumbnailType) ||
                    ThumbnailSizeUtils.isExtendThumbnailKey(options.inThumbnailType)
                ) {
                    if (ImageTypeUtils.isHeif(localImage.path)) {
                        // Micro and extend thumbnails of HEIF files are decoded one at a time per path
                        synchronized(localImage.path) {
                            super.call(jc)
                        }
                    } else {
                        super.call(jc)
                    }
                } else {
                    super.call(jc)
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "call: ", e)
            null
        }
    }
}
