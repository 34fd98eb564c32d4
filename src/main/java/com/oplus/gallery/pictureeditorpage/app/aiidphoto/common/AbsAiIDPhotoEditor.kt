/*
 * Provides a fixed pipeline for AI ID photos: generatePortraitInfo, then preCrop, then crop, then
 * adjustForPrint. Each public step first checks the previous result's status or the bitmap. On
 * failure it returns a result that carries the illegal status or the earlier status, or null for
 * print. Only when the check passes does it call the matching abstract hook. Subclasses supply the
 * hooks and the SDK version string passed to portraitGenerator.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDStatusKt.getIllegalStatus
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog

abstract class AbsAiIDPhotoEditor constructor(val portraitGenerator: IAiIDPortraitGenerator) : IAiIDPhotoEditor {

    override suspend fun adjustForPrint(handleBitmap: Bitmap, config: AiIDCropInfo): AiIDSaveInfo? {
        GLog.v(TAG, "[adjustForPrint]")
        // A failed crop status or a recycled bitmap yields null, not a status object.
        return if (!config.aiIDStatus.success || handleBitmap.isRecycled) {
            GLog.e(TAG, "[adjustForPrint] failed! code=${config.aiIDStatus.code} or bitmap is recycled")
            null
        } else {
            onAdjustForPrint(handleBitmap, config)
        }
    }

    override suspend fun generatePortraitInfo(originBitmap: Bitmap): AiIDPortraitInfo {
        GLog.v(TAG, "[generatePortraitInfo]")
        // An invalid bitmap never reaches portraitGenerator.
        return if (originBitmap.isBitmapInvalid()) {
            GLog.e(TAG, "[generatePortraitInfo] failed! originBitmap invalid")
            AiIDPortraitInfo(getIllegalStatus())
        } else {
            // getSdkVersion() is called on every generation and passed to the generator with the
            // bitmap.
            val portraitInfo = portraitGenerator.generate(originBitmap, getSdkVersion())
            if (portraitInfo != null) {
                // The hook gets the original bitmap and the generator's raw string map.
                onGeneratePortraitInfo(originBitmap, portraitInfo)
            } else {
                GLog.e(TAG, "[generatePortraitInfo] failed! portraitMap is null")
                AiIDPortraitInfo(getIllegalStatus())
            }
        }
    }

    override suspend fun preCrop(portraitInfo: AiIDPortraitInfo): AiIDPreCropInfo {
        GLog.v(TAG, "[preCrop]")
        return if (!portraitInfo.aiIDStatus.success) {
            GLog.e(TAG, "[preCrop] failed! code=${portraitInfo.aiIDStatus.code}")
            // The failed status is passed on unchanged. For example, a failed portrait status
            // becomes an AiIDPreCropInfo, crop wraps it in an AiIDCropInfo, and adjustForPrint
            // then returns null.
            AiIDPreCropInfo(portraitInfo.aiIDStatus)
        } else {
            onPreCrop(portraitInfo)
        }
    }

    override suspend fun crop(preCropInfo: AiIDPreCropInfo, cropConfig: CropConfig): AiIDCropInfo {
        GLog.v(TAG, "[crop]")
        return if (!preCropInfo.aiIDStatus.success) {
            GLog.e(TAG, "[crop] failed! code=${preCropInfo.aiIDStatus.code}")
            AiIDCropInfo(preCropInfo.aiIDStatus)
        } else {
            onCrop(preCropInfo, cropConfig)
        }
    }

    abstract fun onGeneratePortraitInfo(bitmap: Bitmap, portraitMap: Map<String, String>): AiIDPortraitInfo

    abstract fun onPreCrop(portraitInfo: AiIDPortraitInfo): AiIDPreCropInfo

    abstract fun onCrop(preCropInfo: AiIDPreCropInfo, cropConfig: CropConfig): AiIDCropInfo

    /**
     * This is the only hook allowed to return null.
     */
    abstract fun onAdjustForPrint(handleBitmap: Bitmap, cropInfo: AiIDCropInfo): AiIDSaveInfo?

    abstract fun getSdkVersion(): String

    private companion object {
        const val TAG = "AbsAiIDPhotoEditor"
    }
}
