/*
 * Decodes a bitmap for a local image and picks one of several paths. onDecodeOriginal sends BMP
 * files with known dimensions under 16,000,000 pixels to a direct thumbnail decode. It then tries
 * the embedded EXIF thumbnail when shouldDecodeLowResolution allows it. Otherwise it decodes
 * through CodecHelper, using region decoding when the platform and config allow it.
 * decodeExifThumbnail and adjustBitmapColorSpace serve only the EXIF path, and
 * resourceOptions.outLowResolution tells the caller whether the returned thumbnail falls short of
 * the target size.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.media.ExifInterface
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.resourcing.ResourcingJobContext
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.RegionDecoder
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.util.os.ContextGetter

abstract class AbsGalleryImageBitmapRequester(
    context: Context,
    key: LocalMediaResourceKey,
    options: ResourceGetOptions,
    abilityBus: IAbilityBus,
    cancelable: ICancelable?,
    retry: Boolean = false
) : AbsGalleryMediaBitmapRequester(context, key, options, abilityBus, cancelable, retry) {
    /**
     * Returns null when the file has no embedded thumbnail or it cannot be decoded. Errors from
     * ExifInterface, such as an unreadable path, are not caught here and reach the catch block in
     * onDecodeOriginal.
     */
    fun decodeExifThumbnail(option: DecodeOption): Bitmap? {
        GTrace.traceBegin("ExifThumbnail.new")
        val startTime = System.currentTimeMillis()
        var exifThumbnail: Bitmap? = null
        val storage = ExifInterface(option.filePath)
        GTrace.traceEnd()

        // The timing covers only the ExifInterface construction, and it is logged only when the
        // debug property is on.
        if (GProperty.DEBUG_EXIF_THUMB) {
            GLog.d(
                TAG,
                "getExifThumbnail: construct exif ${PathMask.mask(option.filePath)} cost: ${
                    System.currentTimeMillis() - startTime
                }ms"
            )
        }

        if (storage.hasThumbnail()) {
            GTrace.traceBegin("ExifThumbnail.thumbnailBitmap")
            exifThumbnail = storage.thumbnailBitmap
            GTrace.traceEnd()

            if (exifThumbnail != null) {
                if (GProperty.DEBUG_EXIF_THUMB) {
                    GLog.d(
                        TAG,
                        "getExifThumbnail: success file: ${PathMask.mask(option.filePath)} " +
                            "thumbnail: ${exifThumbnail.width}*${exifThumbnail.height} " +
                            "cost: ${System.currentTimeMillis() - startTime}ms",
                    )
                }
            }
        }

        return exifThumbnail
    }

    /**
     * Modifies the bitmap in place and returns nothing. It reads only the bounds of the source
     * file to learn its color space. If the color management ability cannot be obtained, the
     * bitmap is left unchanged.
     */
    fun adjustBitmapColorSpace(bitmap: Bitmap, option: DecodeOption) {
        val startTime = System.currentTimeMillis()
        val outOptions = DecodeUtils.decodeBounds(option.filePath, null)
        abilityBus.requireAbility(IColorManagementAbility::class.java)?.use {
            if (it.isWideColorGamutEnabled == true) {
                // The thumbnail is tagged with the source file's color space, and its pixels are
                // not converted here.
                bitmap.colorSpace = outOptions.outColorSpace
                if (!it.isDisplaySupportWCG) {
                    // When wide gamut is enabled but the display cannot show it, the pixels are
                    // converted to Display P3.
                    it.convertBitmapPixels(bitmap, ColorSpace.get(ColorSpace.Named.DISPLAY_P3))
                }
            } else {
                it.adjustColorSpace(bitmap, outOptions.outColorSpace)
            }
        }

        if (GProperty.DEBUG_EXIF_THUMB) {
            GLog.d(TAG, 5) {
                "adjustColorSpace after setColorSpace cost:${System.currentTimeMillis() - startTime}"
            }
        }
    }

    /**
     * Returns true only when low-resolution decoding is enabled, the MIME type qualifies, this is
     * not a low-resolution retry, and both requested minimums are 256 or less. For example, a
     * request with minWidth 300 is always refused.
     */
    fun shouldDecodeLowResolution(option: DecodeOption, options: ResourceGetOptions): Boolean {
        if (!options.decodeLowResolutionEnabled) {
            return false
        }

        val isSupportType = when (option.mimeType) {
            "image/heif",
            "image/heic" -> {
                true
            }
            "image/jpeg" -> {
                // The camera directory test is a substring match on the file path.
                val isCameraPath = option.filePath.contains(Dir.CAMERA.dirPath)
                // The config ability is only queried for camera files
                val isSupportLowResolution = isCameraPath && (
                    abilityBus
                        .requireAbility(IConfigAbility::class.java)
                        ?.use { it.getBooleanConfig("feature_is_support_camera_jpeg_exif_thumbnail") }
                        ?: false
                    )

                // A JPEG outside the camera directory still qualifies at 5 * 1024 * 1024 =
                // 5,242,880 bytes or more, so a 6 MiB file passes.
                isSupportLowResolution || originalResource.fileSize >= 5L * 1024L * 1024L
            }
            else -> {
                false
            }
        }

        // The inLowResolutionRetry check keeps a retry from taking the EXIF path again.
        return isSupportType && !options.inLowResolutionRetry && options.minWidth <= 256 && options.minHeight <= 256
    }

    /**
     * The paths are tried in order, and the first one that yields a bitmap wins. A BMP that
     * qualifies for system decoding never reaches the later paths, even when its decode returns
     * null.
     */
    override fun onDecodeOriginal(
        decodeOption: DecodeOption,
        thumbnailType: Int,
        resourceOptions: ResourceGetOptions,
        cancelable: ICancelable?
    ): Bitmap? {
        // These same options are filled by decodeBounds for BMP files and are then passed to every
        // CodecHelper decode below.
        val decodeOptions = BitmapFactory.Options().apply {
            inPreferredConfig = DecodeUtils.DECODE_CONFIG
        }
        val targetThumbWidth = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType)
        val isSupportSystemDecode =
            if (MimeTypeUtils.isBmp(decodeOption.mimeType)) {
                var imageWidth = originalResource.width
                var imageHeight = originalResource.height
                // Stored dimensions are trusted unless they are missing or too large, in which
                // case the real bounds are read. For example, 5000x4000 is 20,000,000 pixels, so
                // the bounds are re-read, and the file qualifies only if they come out under the
                // limit.
                if (imageWidth <= 0 || imageHeight <= 0 || imageWidth * imageHeight >= 16000000) {
                    DecodeUtils.decodeBounds(ContextGetter.context, decodeOption.fileUri, decodeOption.filePath, decodeOptions)
                    imageWidth = decodeOptions.outWidth
                    imageHeight = decodeOptions.outHeight
                }
                imageWidth > 0 && imageHeight > 0 && (imageWidth * imageHeight) < 16000000
            } else {
                false
            }
        if (isSupportSystemDecode) {
            // A cancelled request gets null without any decode being attempted.
            if (cancelable?.isCancelled != true) {
                return CodecHelper.decodeThumbnail(
                    ResourcingJobContext(cancelable),
                    decodeOption.filePath,
                    decodeOption.mediaId.toString(),
                    decodeOptions,
                    targetThumbWidth,
                    thumbnailType,
                    decodeOption.isYuvAndLargePage(thumbnailType),
                    originalResource.dateModifiedInSecond,
                    false,
                ).bitmap
            }

            return null
        }

        // Any Throwable from the EXIF path is logged, and execution then falls through to the full
        // decode.
        try {
            if (shouldDecodeLowResolution(decodeOption, resourceOptions)) {
                GTrace.traceBegin {
                    "decodeExifThumbnail ${decodeOption.mediaId} min: ${resourceOptions.minWidth}*${resourceOptions.minHeight}"
                }
                val bitmap = decodeExifThumbnail(decodeOption)
                // A thumbnail smaller than either requested minimum is discarded, and the full
                // decode is used instead.
                if (bitmap != null &&
                    bitmap.width >= resourceOptions.minWidth &&
                    bitmap.height >= resourceOptions.minHeight
                ) {
                    // With a target width of 512, the bar is 337.92. A 320x240 thumbnail is then
                    // returned with outLowResolution set to true, and its color space is not
                    // adjusted.
                    val minTargetThumbWidth = targetThumbWidth * 0.66f
                    resourceOptions.outLowResolution =
                        bitmap.width < minTargetThumbWidth || bitmap.height < minTargetThumbWidth
                    if (!resourceOptions.outLowResolution) {
                        adjustBitmapColorSpace(bitmap, decodeOption)
                    }
                    // Each exit from the traced block calls traceEnd to close the traceBegin
                    // above.
                    GTrace.traceEnd()

                    return bitmap
                }
                GTrace.traceEnd()
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, 3) {
                "try get exif thumbnail ${PathMask.mask(decodeOption.filePath)} failed, $throwable"
            }
            GTrace.traceEnd()
        }

        // Region decoding is considered only on Qualcomm platforms when the config flag is true.
        // Every other case uses the plain thumbnail decode.
        if (FeatureUtils.isQualcommPlatform &&
            abilityBus
                .requireAbility(IConfigAbility::class.java)
                ?.use { it.getBooleanConfig("is_enable_image_region_decode") } == true
        ) {
            val item = originalResource.mediaItem
            // When CodecHelper intercepts the decode, null is returned at once with no fallback.
            if (CodecHelper.isInterceptDecode(context, item.width.toLong(), item.height.toLong(), item.filePath, item.mediaId.toString())) {
                GLog.d(TAG, "isInterceptDecode so return")
                return null
            }

            // MIME types that the region decoder supports are decoded as a full-rect region, and
            // all others use decodeThumbnail.
            if (RegionDecoder.isSupportRegionDecode(decodeOption.mimeType)) {
                val result = CodecHelper.decodeRegionFullRectThumbnail(
                    ResourcingJobContext(cancelable),
                    decodeOption.filePath,
                    decodeOption.mediaId.toString(),
                    decodeOptions,
                    targetThumbWidth,
                    thumbnailType,
                    decodeOption.isYuvAndLargePage(thumbnailType),
                    originalResource.dateModifiedInSecond,
                    false,
                )
                // A null result or a null bitmap falls through to the final return null.
                result?.bitmap?.let { return it }
            } else {
                val result = CodecHelper.decodeThumbnail(
                    ResourcingJobContext(cancelable),
                    decodeOption.filePath,
                    decodeOption.mediaId.toString(),
                    decodeOptions,
                    targetThumbWidth,
                    thumbnailType,
                    decodeOption.isYuvAndLargePage(thumbnailType),
                    originalResource.dateModifiedInSecond,
                    false,
                )
                result?.bitmap?.let { return it }
            }
        } else {
            val result = CodecHelper.decodeThumbnail(
                ResourcingJobContext(cancelable),
                decodeOption.filePath,
                decodeOption.mediaId.toString(),
                decodeOptions,
                targetThumbWidth,
                thumbnailType,
                decodeOption.isYuvAndLargePage(thumbnailType),
                originalResource.dateModifiedInSecond,
                false,
            )
            result?.bitmap?.let { return it }
        }

        // Reached only when every chosen decode path produced no bitmap.
        return null
    }

    companion object {
        private const val TAG = "AbsGalleryImageBitmapRequester"
    }
}
