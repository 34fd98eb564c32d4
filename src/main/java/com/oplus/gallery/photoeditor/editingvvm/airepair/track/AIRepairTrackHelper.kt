/*
 * Records tracking data for AI repair sessions and reports their failures. recordRepairEventData
 * fills an AIRepairTrackInfo from the input bitmap, the repair type and the strategy id. The error
 * methods later read strategyID from that info, so they should run after it is filled. Both error
 * methods send nothing when the info is null, and the exit event is sent only when the info's cnt
 * is at least one.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair.track

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.constant.AIEditGalleryError
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairResult
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairType
import com.oplus.gallery.photoeditor.track.EditExceptionType
import com.oplus.gallery.photoeditor.track.EditorErrorTrackHelper

import kotlin.jvm.JvmStatic

object AIRepairTrackHelper {
    @JvmStatic
    fun recordRepairEventData(info: AIRepairTrackInfo, inputBitmap: Bitmap, type: AIRepairType?, integer: Int?) {
        // A null strategy id is stored as -1.
        info.strategyID = integer ?: -1
        // This stores the pixel count, not the dimensions: a 4000 by 3000 bitmap gives 12000000.
        info.imageWidthHeight = inputBitmap.width * inputBitmap.height
        // Deblurring maps to 0 and dereflection to 1, while null or any other type maps to -1.
        info.repairType = when (type) {
            AIRepairType.DEBLURING -> 0
            AIRepairType.DEREFLECTION -> 1
            else -> -1
        }
        // The value is reset to 0 first, so a null strategy id or an id outside the four listed
        // leaves a non-specific entry.
        info.enterType = 0
        integer?.let {
            // Only the specific strategies count as a dedicated entry
            info.enterType = when (it) {
                R.id.strategy_ai_deblur -> 0
                R.id.strategy_specific_ai_deblur -> 1
                R.id.strategy_ai_dereflection -> 0
                R.id.strategy_specific_ai_dereflection -> 1
                else -> 0
            }
        }
    }

    @JvmStatic
    fun trackAIUnitErrorEvent(mediaItem: MediaItem, info: AIRepairTrackInfo?, result: AIRepairResult?) {
        val exceptionType: Int
        val errorCode: Int
        val errorMsg: String
        if (result == null) {
            exceptionType = EditExceptionType.AIUNIT_EXCEPTION.ordinal
            errorCode = -1
            errorMsg = "AIUNIT_EXCEPTION"
        } else {
            // A positive specific code takes priority and marks the failure as a cloud error. With
            // specificCode 0 and code 5, the event is an AI unit error with code 5.
            if (result.specificCode > 0) {
                exceptionType = EditExceptionType.CLOUD_EXCEPTION.ordinal
            } else if (result.code > 0) {
                exceptionType = EditExceptionType.AIUNIT_EXCEPTION.ordinal
            } else {
                // When neither code is positive, the result is not treated as a failure and
                // nothing is tracked.
                return
            }
            errorCode = if (result.specificCode > 0) {
                result.specificCode
            } else if (result.code > 0) {
                result.code
            } else {
                return
            }
            // A null message is sent as an empty string.
            errorMsg = result.msg ?: ""
        }
        info?.run {
            EditorErrorTrackHelper.trackEditException(exceptionType, errorCode, errorMsg, strategyID, mediaItem)
        }
    }

    @JvmStatic
    fun trackGalleryError(mediaItem: MediaItem, info: AIRepairTrackInfo?, error: AIEditGalleryError) {
        info?.run {
            EditorErrorTrackHelper.trackEditException(
                EditExceptionType.PHOTO_EXCEPTION.ordinal,
                error.code,
                error.msg,
                strategyID,
                mediaItem
            )
        }
    }

    @JvmStatic
    fun trackRepairExitEvent(isSave: Boolean, info: AIRepairTrackInfo) {
        // A session with no counted repairs produces no exit event.
        if (info.cnt < 1) {
            return
        }
        Tracker.trackStore.createSingleTrack(
            "2006025040",
            "2006025",
        ) { track ->
            track.putProperty("img_wh", info.imageWidthHeight)
            track.putProperty("time", info.costTime)
            track.putProperty("is_save", isSave)
            track.putProperty("etype", info.enterType)
            track.putProperty("type", info.repairType)
            track.save()
        }
    }
}
