/*
 * Records image quality enhancement usage into an ImageQualityEnhanceTrackInfo and turns it into
 * analytics and error events. recordImageInfo and recordImageQualityEnhanceEntry fill in the pixel
 * count, strategy id and entry type on the shared info object. The exit event later reads those
 * values, together with cost time, and is sent only when the info's count is at least 1. The error
 * helpers pass either a fixed error or codes taken from an ImageQualityEnhanceResult, plus the
 * stored strategy id, to EditorErrorTrackHelper, and send nothing when the track info is null.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.track

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.constant.AIEditGalleryError
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceResult
import com.oplus.gallery.photoeditor.track.EditExceptionType
import com.oplus.gallery.photoeditor.track.EditorErrorTrackHelper

object ImageQualityEnhanceTracker {
    const val TAG = "ImageQualityEnhanceTracker"

    @JvmStatic
    fun recordImageInfo(
        imageQualityEnhanceTrackInfo: ImageQualityEnhanceTrackInfo, inputBitmap: Bitmap, strategyId: Int?
    ) {
        // Stores the pixel count rather than the two dimensions, so a 4000x3000 bitmap records
        // 12000000.
        imageQualityEnhanceTrackInfo.imageWidthHeight = (inputBitmap.width * inputBitmap.height).toLong()
        // A null strategy is recorded as -1.
        imageQualityEnhanceTrackInfo.strategyID = strategyId ?: -1
    }

    fun recordImageQualityEnhanceEntry(
        imageQualityEnhanceTrackInfo: ImageQualityEnhanceTrackInfo, strategyId: Int?
    ) {
        // Maps the strategy to an entry type: transform entry is 2, specific is 1, and the plain
        // strategy, any other id or null is 0.
        val enterType = when (strategyId) {
            R.id.strategy_image_quality_enhance_transform_entry -> 2
            R.id.strategy_image_quality_enhance -> 0
            R.id.strategy_specific_image_quality_enhance -> 1
            else -> 0
        }
        imageQualityEnhanceTrackInfo.enterType = enterType
    }

    @JvmStatic
    fun trackExitImageQualityEnhanceEvent(
        info: ImageQualityEnhanceTrackInfo?, isSaveAction: Boolean
    ) {
        GLog.d(TAG, 3) { "[trackExitImageQualityEnhanceEvent] exec." }
        // Nothing is sent when the info is missing or its count is below 1.
        if (info == null || info.cnt < 1) return
        Tracker.trackStore.createSingleTrack(
            "2006025040", "2006025"
        ) {
            it.putProperty("img_wh", info.imageWidthHeight)
            it.putProperty("time", info.costTime)
            it.putProperty("is_save", isSaveAction)
            it.putProperty("etype", info.enterType)
            it.putProperty("type", 2)
            it.save()
        }
    }

    @JvmStatic
    fun trackFunctionBannedError(
        mediaItem: MediaItem, trackInfo: ImageQualityEnhanceTrackInfo?
    ) {
        trackEditError(mediaItem, trackInfo, AIEditGalleryError.ERROR_FUNCTION_BANNED)
    }

    @JvmStatic
    fun trackAlgorithmOfflineError(
        mediaItem: MediaItem, trackInfo: ImageQualityEnhanceTrackInfo?
    ) {
        trackEditError(mediaItem, trackInfo, AIEditGalleryError.ERROR_ALGORITHM_OFFLINE)
    }

    @JvmStatic
    fun trackDownloadPreviewBitmapError(
        mediaItem: MediaItem, trackInfo: ImageQualityEnhanceTrackInfo?
    ) {
        trackEditError(mediaItem, trackInfo, AIEditGalleryError.ERROR_DOWNLOAD_PREVIEW_BITMAP)
    }

    fun trackEditError(
        mediaItem: MediaItem, trackInfo: ImageQualityEnhanceTrackInfo?, error: AIEditGalleryError
    ) {
        // Without track info no error is sent, because the strategy id comes from it.
        trackInfo ?: return
        EditorErrorTrackHelper.trackEditException(
            EditExceptionType.PHOTO_EXCEPTION.ordinal, error.code, error.msg, trackInfo.strategyID,
            mediaItem
        )
    }

    @JvmStatic
    fun trackAIUnitErrorEvent(
        mediaItem: MediaItem, trackInfo: ImageQualityEnhanceTrackInfo?,
        result: ImageQualityEnhanceResult?
    ) {
        val eType: Int
        val errCode: Int
        val errMsg: String
        if (result != null) {
            when {
                // A positive specificCode is reported as a cloud exception. Otherwise a positive
                // code is reported as an AI unit exception: for example, specificCode 0 and code 5
                // give AIUNIT with code 5. If neither is positive, nothing is sent.
                result.specificCode > 0 -> {
                    eType = EditExceptionType.CLOUD_EXCEPTION.ordinal
                    errMsg = result.msg ?: ""
                    errCode = when {
                        result.specificCode > 0 -> result.specificCode
                        result.code > 0 -> result.code
                        else -> return
                    }
                }

                result.code > 0 -> {
                    eType = EditExceptionType.AIUNIT_EXCEPTION.ordinal
                    errMsg = result.msg ?: ""
                    errCode = when {
                        result.specificCode > 0 -> result.specificCode
                        result.code > 0 -> result.code
                        else -> return
                    }
                }

                else -> return
            }
        } else {
            // A null result is still reported, as a generic AI unit exception with code -1.
            eType = EditExceptionType.AIUNIT_EXCEPTION.ordinal
            errCode = -1
            errMsg = "AIUNIT_EXCEPTION"
        }

        // The null check runs after the code is chosen, so a null trackInfo suppresses every
        // branch.
        if (null == trackInfo) {
            return
        }
        EditorErrorTrackHelper.trackEditException(eType, errCode, errMsg, trackInfo.strategyID, mediaItem)
    }
}
