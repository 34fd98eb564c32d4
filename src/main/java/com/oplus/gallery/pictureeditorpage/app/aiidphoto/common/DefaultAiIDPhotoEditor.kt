/*
 * Runs the ID-photo editing steps on top of IDPhotoSdk. First it turns a generator's string map
 * into portrait info. Then it pre-crops the foreground and alpha, crops to a configured ID spec,
 * and resizes the result and picks a JPEG quality for print. The steps run in the order
 * onGeneratePortraitInfo, onPreCrop, onCrop, onAdjustForPrint, and each expects the Default*
 * subtype built by the step before it. A wrong subtype, missing data or an SDK exception yields an
 * info object carrying getIllegalStatus(), or null in onAdjustForPrint. Bitmaps taken from the map
 * belong to DefaultAiIDPortraitInfo and are recycled on failure paths or in release.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDStatusKt.getIllegalStatus
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.graphic.ResizeBitmapUtils
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.base.CroppedIDPortrait
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.base.IDPhotoSdk
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.base.PreCroppedIDPortrait

class DefaultAiIDPhotoEditor(
    portraitGenerator: IAiIDPortraitGenerator
) : AbsAiIDPhotoEditor(portraitGenerator) {
    /**
     * Passes the IDPhotoSdk version string straight through on every call.
     */
    override fun getSdkVersion(): String {
        return IDPhotoSdk.getSdkVersion()
    }

    /**
     * Needs the DefaultAiIDCropInfo built by onCrop with both croppedPortrait and cropConfig set;
     * any other input returns null before any bitmap work.
     */
    override fun onAdjustForPrint(bitmap: Bitmap, cropInfo: AiIDCropInfo): AiIDSaveInfo? {
        if (cropInfo !is DefaultAiIDCropInfo) {
            GLog.e(TAG, "[onAdjustForPrint] failed! cropInfo is not DefaultAiIDCropInfo")
            return null
        }
        if (cropInfo.croppedPortrait == null || cropInfo.cropConfig == null) {
            GLog.e(
                TAG, "[onAdjustForPrint] failed!" +
                        " croppedPortrait=${cropInfo.croppedPortrait}," +
                        " cropConfig=${cropInfo.cropConfig}"
            )
            return null
        }
        try {
            // Scales the input to the print width and height reported by the cropped portrait, so
            // the saved image follows the ID spec's print size rather than the preview size.
            val resizedBitmap = ResizeBitmapUtils.resizeBitmapInterArea(
                bitmap, cropInfo.croppedPortrait!!.printWidth, cropInfo.croppedPortrait!!.printHeight
            )
            val targetSize = cropInfo.cropConfig!!.size
            // A positive targetSize makes BitmapUtils choose the quality for the JPEG format
            // against that size, with 2 passed through. A size of zero or below skips that search
            // and saves at quality 100.
            val quality: Int = if (targetSize > 0) {
                BitmapUtils.computeBitmapQualityWithinSize(resizedBitmap, Bitmap.CompressFormat.JPEG, targetSize, 2)
            } else {
                100
            }
            GLog.d(TAG, "[onAdjustForPrint] quality=$quality")
            return AiIDSaveInfo(resizedBitmap, quality, cropInfo.cropConfig!!.density)
        } catch (e: Exception) {
            // Any exception from resizing or from computing the quality ends here, and the method
            // falls through to return null.
            GLog.e(TAG, "[onAdjustForPrint] failed! IDPhotoSdk error! e=$e")
        }
        return null
    }

    /**
     * Crops the pre-cropped portrait to cropConfig.idConfig; the result keeps cropConfig so
     * onAdjustForPrint can later read its size and density.
     */
    override fun onCrop(preCropInfo: AiIDPreCropInfo, cropConfig: CropConfig): AiIDCropInfo {
        if (preCropInfo !is DefaultAiIDPreCropInfo) {
            GLog.e(TAG, "[onRenderBackgroundAndCrop] failed! portraitInfo is not DefaultAiIDPreCropInfo")
            return AiIDCropInfo(getIllegalStatus())
        }
        // A width of zero or less is rejected before the SDK sees the portrait.
        if (preCropInfo.preCroppedPortrait == null || preCropInfo.preCroppedPortrait!!.width <= 0) {
            GLog.e(TAG, "[onRenderBackgroundAndCrop] failed! preCroppedPortrait invalid")
            return AiIDCropInfo(getIllegalStatus())
        }
        try {
            // The SDK's own status and tips become the result's status. A DefaultAiIDCropInfo can
            // therefore still report a failed check, which callers must read from aiIDStatus.
            val portrait = IDPhotoSdk.cropAndCheck(
                cropConfig.idConfig,
                preCropInfo.preCroppedPortrait!!
            )
            return DefaultAiIDCropInfo(
                aiIDStatus = AiIDStatus(portrait.status, portrait.tips),
                croppedPortrait = portrait,
                cropConfig = cropConfig
            )
        } catch (e: Exception) {
            GLog.e(TAG, "[onRenderBackgroundAndCrop] failed! IDPhotoSdk error! e=$e")
        }
        // Reached only after the SDK throws.
        return AiIDCropInfo(getIllegalStatus())
    }

    override fun onGeneratePortraitInfo(originBitmap: Bitmap, portraitMap: Map<String, String>): AiIDPortraitInfo {
        // Status is checked first. An unsuccessful status returns early with that status and tips,
        // not the generic illegal status, so the caller keeps the generator's reason.
        val aiStatus: Int = portraitMap.getInt("status", 3)
        val aiTips: Int = portraitMap.getInt("tips", 3000)
        GLog.d(TAG, "[onGeneratePortraitInfo] status=$aiStatus, tips=$aiTips")
        val aiidStatus = AiIDStatus(aiStatus, aiTips)
        if (!aiidStatus.success) {
            GLog.e(TAG, "[onGeneratePortraitInfo] failed! status=${aiStatus}")
            return AiIDPortraitInfo(aiIDStatus = aiidStatus)
        }
        // Required fields are read in the order foreground, alpha, precropInfo, faceInfo. A
        // missing field recycles only the bitmaps already taken; for example, a missing faceInfo
        // recycles both alpha and foreground.
        val foreground = portraitMap.getBitmap("foreground")
        if (foreground == null) {
            GLog.e(TAG, "[onGeneratePortraitInfo] failed! foreground is null")
            return AiIDPortraitInfo(getIllegalStatus())
        }
        val alpha = portraitMap.getBitmap("alpha")
        if (alpha == null) {
            GLog.e(TAG, "[onGeneratePortraitInfo] failed! alphaImg is null")
            foreground.recycle()
            return AiIDPortraitInfo(getIllegalStatus())
        }
        val preCropInfo = portraitMap.getIntArray("precropInfo")
        if (preCropInfo == null) {
            GLog.e(TAG, "[onGeneratePortraitInfo] failed! preCropInfo is null")
            alpha.recycle()
            foreground.recycle()
            return AiIDPortraitInfo(getIllegalStatus())
        }
        val faceInfo = portraitMap.getFloatArray("faceInfo")
        if (faceInfo == null) {
            GLog.e(TAG, "[onGeneratePortraitInfo] failed! faceInfo is null")
            alpha.recycle()
            foreground.recycle()
            return AiIDPortraitInfo(getIllegalStatus())
        }
        // These two are not null-checked. originCropPositionInfo is added by
        // FaceDetectPortraitGeneratorWrapper only on its single-face path.
        val originCropPositionInfo = portraitMap.getIntArray("originCropPositionInfo")
        val originRatio = portraitMap.getFloat("originRatio")
        return DefaultAiIDPortraitInfo(
            foreground = foreground,
            alphaImg = alpha,
            preCropInfo = preCropInfo,
            faceInfo = faceInfo,
            status = aiStatus,
            tips = aiTips,
            originalCropPosInfo = originCropPositionInfo,
            originScaleRatio = originRatio
        )
    }

    override fun onPreCrop(portraitInfo: AiIDPortraitInfo): AiIDPreCropInfo {
        if (portraitInfo !is DefaultAiIDPortraitInfo) {
            GLog.e(TAG, "[onPreCrop] failed! portraitInfo is not DefaultAiIDPortraitInfo")
            return AiIDPreCropInfo(getIllegalStatus())
        }
        // If either bitmap is invalid, both are recycled here, so this portrait info must not be
        // passed on again after this failure.
        if (portraitInfo.alphaImg.isBitmapInvalid() || portraitInfo.foreground.isBitmapInvalid()) {
            GLog.e(TAG, "[onPreCrop] foreground or alphaImg is invalid! cannot preCrop")
            portraitInfo.alphaImg.recycle()
            portraitInfo.foreground.recycle()
            return AiIDPreCropInfo(getIllegalStatus())
        }
        try {
            // As in onCrop, the SDK's status and tips describe the result, so a
            // DefaultAiIDPreCropInfo can still carry a failing status.
            val preCroppedPortrait = IDPhotoSdk.preCrop(
                portraitInfo.foreground,
                portraitInfo.alphaImg,
                portraitInfo.faceInfo,
                portraitInfo.status,
                portraitInfo.tips
            )
            return DefaultAiIDPreCropInfo(
                aiIDStatus = AiIDStatus(preCroppedPortrait.status, preCroppedPortrait.tips),
                preCroppedPortrait = preCroppedPortrait
            )
        } catch (e: Exception) {
            GLog.e(TAG, "[onPreCrop] failed! IDPhotoSdk error! e=$e")
            return AiIDPreCropInfo(getIllegalStatus())
        }
    }

    open class DefaultAiIDCropInfo(
        aiIDStatus: AiIDStatus,
        var croppedPortrait: CroppedIDPortrait? = null,
        val cropConfig: CropConfig? = null
    ) : AiIDCropInfo(aiIDStatus) {
        /**
         * Copied once at construction. Reassigning the var croppedPortrait later does not change
         * what getCropRect returns.
         */
        private val rect: CropRect? = croppedPortrait?.cropRect?.let {
            CropRect(
                it.x,
                it.y,
                it.width,
                it.height,
                it.offset
            )
        }

        override fun getCropRect(): CropRect? {
            return rect
        }
    }

    class DefaultAiIDPreCropInfo(
        aiIDStatus: AiIDStatus,
        val preCroppedPortrait: PreCroppedIDPortrait? = null
    ) : AiIDPreCropInfo(aiIDStatus) {
        /**
         * Captured at construction. release leaves this reference in place, and bitmap keeps
         * returning it.
         */
        private val transparentBitmap: Bitmap? = preCroppedPortrait?.transparentBitmap

        override val bitmap: Bitmap? get() = transparentBitmap

        /**
         * Releases through preCroppedPortrait; does nothing when that is null.
         */
        override fun release() {
            GLog.d(TAG, "[release] DefaultAiIDPreCropInfo")
            preCroppedPortrait?.release()
        }
    }

    class DefaultAiIDPortraitInfo(
        val foreground: Bitmap,
        val alphaImg: Bitmap,
        val preCropInfo: IntArray,
        val faceInfo: FloatArray,
        val status: Int,
        val tips: Int,
        val originalCropPosInfo: IntArray?,
        val originScaleRatio: Float
    ) : AiIDPortraitInfo(AiIDStatus(status, tips)) {
        /**
         * Skips any bitmap that isBitmapInvalid reports, so bitmaps already recycled on a failure
         * path are not recycled twice.
         */
        override fun release() {
            GLog.d(TAG, "[release] DefaultAiIDPortraitInfo")
            if (!foreground.isBitmapInvalid()) {
                foreground.recycle()
            }
            if (!alphaImg.isBitmapInvalid()) {
                alphaImg.recycle()
            }
        }
    }

    companion object {
        /**
         * Shared by the nested info classes' release logs.
         */
        private const val TAG = "DefaultAiIDPhotoEditor"
    }
}
