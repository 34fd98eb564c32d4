/*
 * Turns a panoramic segmentation result into a passerby detection outcome. A result is dropped if
 * its job is no longer the detector's current detectJob. Sensitive content, an unsupported image
 * size and listed AI error codes are mapped to a PasserbyState. Otherwise the sheet's
 * eliminateEngine is asked to find passersby on the bitmap. The outcome goes to callback either as
 * an error state with null info, or as a null state with a PasserbyInfo holding the passerby
 * layers and stackIndex.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import android.graphics.Bitmap
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet.PasserbyDetector
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import kotlinx.coroutines.Job

class DetectInternalCallback(
    private val job: Job,
    private val detector: PasserbyDetector,
    private val sheet: EliminateSheet,
    private val callback: (PasserbyState?, PasserbyInfo?) -> Unit,
    private val stackIndex: Int
) :
    (Bitmap?, PanoramicSegmentationInfo?) -> Unit {
    override fun invoke(bitmap: Bitmap?, segmentData: PanoramicSegmentationInfo?) {

        // The check is by identity against the detector's current job, so a detection that was
        // cancelled, or replaced by a newer startDetect, ends here without any callback.
        if (job != detector.detectJob) {
            GLog.w(detector.logTag, "detectInternal job is cancelled")
            return
        }

        val code = segmentData?.code

        // The cases are tried in order: sensitivity, then size, then the result code. A sensitive
        // image whose code is a timeout still gives CONTENT_SENSITIVE.
        val state = when {
            segmentData != null && segmentData.isContentSensitive -> {
                GLog.d(
                    "EliminateSheet",
                    "[detectInternal] image is sensitive, don't detect"
                )
                PasserbyState.CONTENT_SENSITIVE
            }

            segmentData != null && !segmentData.isSizeSupport -> {
                PasserbyState.NOT_SUPPORT_IMAGE_SIZE
            }

            else -> when (code) {
                // Timeout, network unavailable and no internet all become the single network
                // state.
                ErrorCode.kErrorTimeOut.value(), ErrorCode.KErrorNetworkUnavailable.value(), ErrorCode.kErrorNoInternet.value() -> PasserbyState.ERROR_NETWORK_UNAVAILABLE
                ErrorCode.kErrorProcessFail.value() -> PasserbyState.ERROR_UNKNOWN
                ErrorCode.kErrorHighTemperature.value() -> PasserbyState.ERROR_HIGH_TEMPERATURE
                ErrorCode.kErrorLowMemory.value() -> PasserbyState.ERROR_LOW_MEMORY
                // no result code at all counts as an unknown error
                null -> PasserbyState.ERROR_UNKNOWN
                else -> null
            }
        }

        // A null state means segmentData exists, is neither sensitive nor unsupported in size, and
        // its code matched none of the listed errors, so detection goes on below.
        state?.let {
            callback(it, null)
            return
        }

        // Even when the code is accepted, a missing segmentResult is reported as ERROR_UNKNOWN.
        val segmentResult = segmentData?.segmentResult
        if (segmentResult == null) {
            GLog.d(
                detector.logTag,
                "detectInternal segmentData is null, unnecessary to detect"
            )
            callback(PasserbyState.ERROR_UNKNOWN, null)
            return
        }

        if (bitmap == null) {
            GLog.e(detector.logTag, "detectInternal detectBitmap is null")
            callback(PasserbyState.ERROR_UNKNOWN, null)
            return
        }

        val start = System.currentTimeMillis()
        sheet.eliminateEngine.detectPasserby(
            bitmap,
            segmentResult,
            { result ->
                val list = if (result == null) {
                    GLog.w(detector.logTag, "detectInternal result is null")
                    callback(PasserbyState.ERROR_UNKNOWN, null)
                    return@detectPasserby
                } else {
                    // Only layers flagged as passerby are kept, each cut down to its maskFlag and
                    // passerby flag. The full engine result still travels in the PasserbyInfo
                    // beside this list.
                    result.maskMetaData.layers.filter {
                        it.isPasserby
                    }.map {
                        LayerInfo(it.maskFlag, isPasserby = it.isPasserby)
                    }
                }
                GLog.d(detector.logTag) {
                    "detectInternal cost time:${System.currentTimeMillis() - start}ms"
                }
                // Success is sent with a null state. The info carries stackIndex so the receiver
                // can store it on the node it was detected for.
                callback(
                    null,
                    PasserbyInfo(result, list, stackIndex)
                )
            })
    }
}
