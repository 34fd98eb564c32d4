/*
 * Decodes an image into a Bitmap in software, either through BitmapFactory or, when the mime type
 * calls for it, through BitmapRegionDecoder over the full frame. assembleOptions must run first,
 * because every other method returns early while options is null. decodeBonds then fills outWidth
 * and outHeight with a bounds-only pass, assembleSampleSize turns those bounds into inSampleSize,
 * and decodeBitmap reads the pixels. sourceMaxSide and highQuality are recorded during sizing and
 * reused by resizeBitmap, so a decoded bitmap is scaled against the same limit.
 */
package com.oplus.gallery.framework.editingability.codec.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import com.oplus.aiunit.vision.DecodeFileDescriptorErrorMessage
import com.oplus.aiunit.vision.DecodeFileErrorLogMessage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.editingability.codec.CodecType
import com.oplus.gallery.framework.editingability.codec.inter.ImageDecoder
import com.oplus.gallery.framework.editingability.codec.utils.CodecSupportConfig
import com.oplus.gallery.framework.editingability.util.error
import com.oplus.gallery.framework.editingability.util.verbose

open class ImageSoftwareDecoderImpl(
    mimetype: String,
    longPhotoMinRatio: Float,
    longPhotoMemoryLimit: Int,
    photoMaxLength: Int
) : ImageDecoder(mimetype, longPhotoMinRatio, longPhotoMemoryLimit, photoMaxLength) {
    override val tag: String = TAG

    /**
     * Shared by every decode pass and null until assembleOptions runs; its fields are changed
     * between passes, with inJustDecodeBounds toggled by decodeBonds and inSampleSize set by
     * assembleSampleSize.
     */
    private var options: BitmapFactory.Options? = null

    /**
     * Longest side of the source, for example codecInfo 0x0 with bounds 4000x3000 gives 4000.
     */
    private var sourceMaxSide = 0

    private var highQuality = false

    override fun getCodecType(): CodecType = CodecType.SOFTWARE

    override fun assembleOptions() {
        // Options supplied through codecInfo are reused when present, so fields already set there
        // carry into decoding; only the preferred config is overwritten.
        options = (codecInfo.bitmapOps ?: BitmapFactory.Options()).apply {
            inPreferredConfig = CodecSupportConfig.IMAGE_DECODE_CONFIG
        }
    }

    override fun assembleSampleSize() {
        val options = options ?: return
        // Each dimension falls back to the decoded bound on its own when codecInfo gives zero or
        // less, so decodeBonds must have filled outWidth and outHeight before this runs.
        sourceMaxSide = (if (codecInfo.width <= 0) options.outWidth else codecInfo.width)
            .coerceAtLeast(if (codecInfo.height <= 0) options.outHeight else codecInfo.height)
        highQuality = codecInfo.isHighQuality
        val limitLength = ImageResizeUtil.getLimitLength(
            options.outWidth,
            options.outHeight,
            longPhotoMinRatio,
            longPhotoMemoryLimit,
            sourceMaxSide,
            photoMaxLength
        )
        // The same limit is passed for width and height, so the sample size is chosen against a
        // square box with limitLength on each side.
        options.inSampleSize = ImageResizeUtil.adviseSampleSize(
            options.outWidth,
            options.outHeight,
            limitLength,
            limitLength,
            highQuality
        )
        GLog.verbose(tag) {
            "assembleSampleSize, source(w*h):${options.outWidth}*${options.outHeight}" +
                    " limitLength:$limitLength" +
                    " sampleSize:${options.inSampleSize}"
        }
    }

    override fun decodeBitmap(wholeImage: Boolean): Bitmap? {
        val options = options ?: return null

        var bitmap: Bitmap? = decoderSource?.fd?.fileDescriptor?.let {
            try {
                // The region rect spans the whole outWidth by outHeight, so it covers the same
                // extent as a plain decode; bounds-only passes (wholeImage true) always go through
                // BitmapFactory.
                if (!wholeImage && CodecSupportConfig.shouldUseReginDecode(mimetype)) {
                    val decoder = BitmapRegionDecoder.newInstance(it, false)
                    try {
                        decoder.decodeRegion(Rect(0, 0, options.outWidth, options.outHeight), options)
                    } finally {
                        // Recycled in finally so the region decoder is released even when
                        // decodeRegion throws.
                        decoder.recycle()
                    }
                } else {
                    BitmapFactory.decodeFileDescriptor(it, null, options)
                }
            } catch (e: Throwable) {
                // Any Throwable, including out-of-memory errors, is logged and turned into null so
                // the file-path attempt below still runs.
                GLog.error(tag) { DecodeFileDescriptorErrorMessage(e).invoke() }
                null
            }
        }

        // fd 解码失败时回退到文件路径解码
        if (bitmap == null) {
            bitmap = decoderSource?.filePath?.let {
                try {
                    if (!wholeImage && CodecSupportConfig.shouldUseReginDecode(mimetype)) {
                        val decoder = BitmapRegionDecoder.newInstance(it, false)
                        try {
                            decoder.decodeRegion(Rect(0, 0, options.outWidth, options.outHeight), options)
                        } finally {
                            decoder.recycle()
                        }
                    } else {
                        BitmapFactory.decodeFile(it, options)
                    }
                } catch (e: Throwable) {
                    GLog.error(tag) { DecodeFileErrorLogMessage(e).invoke() }
                    null
                }
            }
        }

        // A bounds-only pass from BitmapFactory yields no bitmap, so nothing is converted;
        // otherwise the decoded bitmap is passed to ensureConfig with the preferred config.
        return bitmap?.let { ensureConfig(it, options.inPreferredConfig) }
    }

    override fun decodeBonds() {
        val options = options ?: return
        // Only outWidth and outHeight are filled in this pass; the flag is reset afterwards
        // because decodeBitmap catches its own errors, which lets later pixel decodes return a
        // bitmap.
        options.inJustDecodeBounds = true
        decodeBitmap(true)
        options.inJustDecodeBounds = false
    }

    override fun resizeBitmap(bitmap: Bitmap): Bitmap? {
        if (ApiLevelUtil.isAtLeastAndroidU()) {
            // setGainmap exists only from Android 14 (U), hence the API check; any gainmap is
            // dropped before scaling.
            bitmap.setGainmap(null)
        }
        // The limit is recomputed from the decoded bitmap's own size but with the sourceMaxSide
        // saved by assembleSampleSize, so this should follow that call.
        val limitLength = ImageResizeUtil.getLimitLength(
            bitmap.width,
            bitmap.height,
            longPhotoMinRatio,
            longPhotoMemoryLimit,
            sourceMaxSide,
            photoMaxLength
        )
        GLog.verbose(tag) {
            "resizeBitmap, limitLength=$limitLength"
        }
        return ImageResizeUtil.scale(
            bitmap,
            limitLength,
            limitLength,
            highQuality
        )
    }

    companion object {
        private const val TAG = "Codec#ImageSoftwareDecoderImpl"
    }
}
