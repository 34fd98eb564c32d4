package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus
import com.oplus.gallery.photoeditor.editingvvm.mosaic.detection.MosaicSensitiveDetector

/**
 * Receives the preview bitmap and starts the sensitive content check on it.
 * Without a bitmap the detection is marked as invalid content.
 */
internal class SensitiveDetectionHandler(
    private val detector: MosaicSensitiveDetector,
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        // Without a bitmap no check runs; the status becomes invalid content at once.
        if (bitmap == null) {
            GLog.w("MosaicSensitiveDetector", 3) { "[onSensitiveDetectorInitialized] no preview Bitmap" }
            detector.updateSensitiveDetection(MosaicStatus.SensitiveDetection.InvalidContent)
        } else {
            // The bitmap must stay unrecycled until this callback fires, because
            // onSensitiveDetectionResult recycles it on every path.
            detector.executor.isSensitive(
                detector.context,
                bitmap,
            ) { isSensitive, isTimeOut ->
                onSensitiveDetectionResult(bitmap, detector, isSensitive, isTimeOut)
            }
        }
    }

    companion object {
        /**
         * Handles the check result. Only a sensitive result that did not time out leads to
         * parsing the sensitive regions; the bitmap is recycled in both cases.
         */
        @JvmStatic
        fun onSensitiveDetectionResult(
            bitmap: Bitmap,
            detector: MosaicSensitiveDetector,
            isSensitive: Boolean,
            isTimeOut: Boolean,
        ) {
            if (isSensitive && !isTimeOut) {
                // The size is captured before recycle so region parsing gets the preview
                // dimensions without touching the recycled bitmap.
                val previewSize = Size(bitmap.width, bitmap.height)
                bitmap.recycle()
                detector.parseSensitiveRegions(previewSize)
            } else {
                GLog.d("MosaicSensitiveDetector", 3) {
                    LogMessageBuilder.newLogBuilder("[onSensitiveDetectorInitialized] invalidSensitive, isSensitive=")
                        .append(isSensitive)
                        .append(", isTimeOut=")
                        .append(isTimeOut)
                        .toString()
                }
                // A timed-out check counts as not sensitive, even when isSensitive is true.
                bitmap.recycle()
                detector.updateSensitiveDetection(MosaicStatus.SensitiveDetection.NotSensitive)
            }
        }
    }
}
