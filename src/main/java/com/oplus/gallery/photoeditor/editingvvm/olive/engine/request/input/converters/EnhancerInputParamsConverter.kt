/*
 * Turns a RequestData into enhancer parameters when the input bitmap is a downscaled copy of the
 * original. It first reads camera mode, exposure time, zoom and ISO from the image's EXIF through
 * a read-only descriptor on the request URI. It then compares the input and original sizes and
 * allocates an output bitmap at the size the input would reach once scaled back up. It returns
 * null if the source is not a RequestData, if the URI cannot be opened, or if no enhancement is
 * needed.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.converters

import android.graphics.Bitmap
import android.media.ExifInterface
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.EnhancerProcessorImpl
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestData
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class EnhancerInputParamsConverter : IInputConverter {
    private companion object {
        private const val TAG = "EnhancerParamsConverter"

        private const val NO_SCALE = 1f

        /**
         * Loaded from app resources once, when the companion is initialized, so the application
         * context must be available before this class is first used.
         */
        private val TAG_FLAGS_PREFIXES = ContextGetter.context.resources.getStringArray(R.array.base_tagflags_prefixes)

        private const val DEFAULT_ZOOM_VALUE = 0f
        private const val DEFAULT_EXPOSURE_TIME_VALUE = 0f
        private const val DEFAULT_ISO_VALUE = 0
    }

    override fun convert(srcData: Any): IProcessor.IParams? {
        val requestData = srcData as? RequestData ?: run {
            GLog.e(TAG, 3, EnhancerConvertFailMessage)
            return null
        }

        val uri = requestData.imageUri
        val extractStartTs = System.currentTimeMillis()
        // A null descriptor skips the whole block and leaves exifInfo null, which later ends the
        // conversion; use closes the descriptor after reading.
        val exifInfo = ContextGetter.context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            val exif = ExifInterface(pfd.fileDescriptor)
            val tagFlag = ExifTagParser.getImageTagFlag(exif, pfd.fileDescriptor, null, TAG_FLAGS_PREFIXES)
            // tagFlag 的第0位表示 cameraMode
            val cameraMode = tagFlag and 0x01 == 0x01
            // A missing or unparsable tag makes the parse throw, so the value falls back to 0.
            val exposureTime = runCatching {
                exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME).orEmpty().toFloat()
            }.getOrDefault(DEFAULT_EXPOSURE_TIME_VALUE)

            val focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM)
            // Any exception from the conversion falls back to a zoom of 0; ISO below falls back to
            // 0 the same way.
            val zoomValue = runCatching {
                ExifUtils.convertFocalLength(focalLength).toFloat()
            }.getOrDefault(DEFAULT_ZOOM_VALUE)
            val iso = runCatching {
                ExifUtils.getIsoSpeedRating(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS), false).toInt()
            }.getOrDefault(DEFAULT_ISO_VALUE)
            ExifInfo(cameraMode, exposureTime, zoomValue, iso).also {
                GLog.e(TAG) { "[extractImageExifInfo] exifInfo = $it" }
            }
        }?.also {
            GLog.d(TAG) { "[extractImageExifInfo] consuming = ${System.currentTimeMillis() - extractStartTs}ms" }
        }

        if (exifInfo == null) {
            return null
        }

        val originalBitmap = requestData.originalInfo.originalBitmap
        val inputBitmap = requestData.inputBitmap
        // Takes the larger of the width and height ratios; for example, a 4000x3000 original and a
        // 2000x1000 input give 0.5 and 0.33, so scale is 0.5.
        val scale = (inputBitmap.width / originalBitmap.width.toFloat()).coerceAtLeast(
            inputBitmap.height / originalBitmap.height.toFloat()
        )

        // The 0.01 margin treats inputs within 1% of the original size as unscaled and skips
        // enhancement; otherwise the output is the input size divided by scale, which is 4000x2000
        // in the example above.
        return if (scale < NO_SCALE - 0.01f) {
            EnhancerProcessorImpl.Params(
                id = requestData.id,
                originalBitmap = originalBitmap,
                inputBitmap = inputBitmap,
                outputBitmap = Bitmap.createBitmap(
                    (inputBitmap.width / scale).toInt(),
                    (inputBitmap.height / scale).toInt(),
                    Bitmap.Config.ARGB_8888
                ).apply {
                    BitmapUtils.trySetBitmapColorSpace(this, inputBitmap.colorSpace, "$TAG.convert")
                },
                cameraMode = exifInfo.cameraMode,
                exposureTime = exifInfo.exposureTime,
                zoomValue = exifInfo.zoomValue,
                iso = exifInfo.iso
            )
        } else {
            null
        }
    }

    private data class ExifInfo(val cameraMode: Boolean, val exposureTime: Float, val zoomValue: Float, val iso: Int)

    private object EnhancerConvertFailMessage : () -> String {
        override fun invoke(): String =
            "[convert] check your code, srcData convert fail. return null"
    }
}
