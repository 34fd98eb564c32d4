/*
 * Runs front-camera portrait blur through an IPU FrontBlurProcessUnit obtained from IPUClient.
 * init closes any held unit, creates a new one and initializes it with a FrontBlurInitParameter.
 * That parameter is built from the CameraFrontConfig by the private extension functions at the end
 * of the file, and a null or non-zero init result closes the unit again. blurFrontPhoto asks the
 * unit to process with a preview or save config and returns copies of the result and mask bitmaps.
 * blurFrontPhoto and close are synchronized, and close uninitializes and drops the unit.
 */
package com.oplus.gallery.framework.abilities.portraitblur

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.ocs.camera.ipuapi.IPUClient
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig
import com.oplus.ocs.camera.ipuapi.process.frontblur.FrontBlurProcessUnit
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.FrontBlurProcessParameter
import com.oplus.ocs.camera.ipuapi.process.frontblur.result.FrontBlurProcessResult
import com.oplus.gallery.portraitblur.file.CameraImageData
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraLinearMaskImageData
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.CameraFrontBlurImageData
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.CameraFrontMatteInfo
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.FrontBlurInitParameter

public class IPUFrontBlurEngine(
    private val context: Context
) : IPortraitBlurAbility.IFrontBlurEngine {

    /**
     * Set by init when the feature is created and cleared by close; while it is null,
     * blurFrontPhoto returns null.
     */
    private var mProcessUnit: FrontBlurProcessUnit? = null

    @Synchronized
    public override fun blurFrontPhoto(
        cameraFrontConfig: CameraFrontConfig,
        blurStrength: Float,
        input: Bitmap,
        width: Int,
        height: Int,
        isPreview: Boolean
    ): PortraitBlurResult? {
        val processUnit = mProcessUnit
        return if (null == processUnit) {
            GLog.w(TAG) { "[blurFrontPhoto] frontPortraitBlurEngine is null, return null" }
            null
        } else if (!blurStrength.isLegalStrength()) {
            GLog.w(TAG) {
                "[blurFrontPhoto] blurStrength is illegal(blurStrength = $blurStrength)."
            }
            null
        } else {
            val startTime = System.currentTimeMillis()
            // Preview renders at half scale in PREVIEW mode, and saving renders at full scale in
            // SAVE mode, in both cases as bitmaps.
            val option = ProcessConfig().apply {
                setScaleSize(if (isPreview) .5f else 1.0f)
                format = ProcessConfig.Format.BITMAP
                renderMode = if (isPreview) {
                    ProcessConfig.RenderMode.PREVIEW
                } else {
                    ProcessConfig.RenderMode.SAVE
                }
            }
            // Only the strength is set per call, divided by 100, so 60 becomes 0.6.
            val result: FrontBlurProcessResult? = mProcessUnit?.processImage(
                FrontBlurProcessParameter().apply {
                    this.setBlurStrength(blurStrength.toDouble() / 100)
                },
                option
            )
            // A null result ends the call with null, leaving no bitmaps to recycle.
            if (null == result) {
                GLog.w(TAG) { "[blurFrontPhoto] process image failed." }
                return null
            }

            GLog.d(TAG) {
                StringBuilder().append("[blurFrontPhoto] process image result = {")
                    .append("linearMaskBitmap: ")
                    .append(result.linearMaskBitmap?.width)
                    .append('x')
                    .append(result.linearMaskBitmap?.height)
                    .append(',')
                    .append("resultBitmap: ")
                    .append(result.resultBitmap?.width)
                    .append('x')
                    .append(result.resultBitmap?.height)
                    .append(" } , blurStrength = ")
                    .append(blurStrength)
                    .append(" , isPreview = ")
                    .append(isPreview)
                    .append(" , cost time = ")
                    .append(System.currentTimeMillis() - startTime)
                    .toString()
            }

            // If a linear mask is present, it is copied and wrapped as an HdrImageDrawable with
            // empty metadata; if it is absent, the mask is null and is only logged.
            val maskData = result.linearMaskBitmap?.let { grayImage ->
                HdrImageDrawable(
                    BitmapUtils.copyBitmap(grayImage),
                    LHdrMetadataPack(ByteArray(0))
                )
            } ?: run {
                GLog.d(TAG) {
                    StringBuilder().append("[blurFrontPhoto] process, effectGrayImage = ")
                        .append(result.linearMaskBitmap)
                        .toString()
                }
                null
            }

            // Both bitmaps are copied before the unit's originals are recycled, so the returned
            // result stays usable after the recycle calls.
            val resultBitmap = BitmapUtils.copyBitmap(result.resultBitmap)
            result.linearMaskBitmap?.recycle()
            result.resultBitmap?.recycle()
            PortraitBlurResult(
                resultBitmap,
                maskData
            )
        }
    }

    public override fun blurFrontPhotoForSaving(
        cameraFrontConfig: CameraFrontConfig,
        blurStrength: Float,
        input: Bitmap
    ): PortraitBlurResult? {
        // Saving uses the input's own size and SAVE mode at full scale.
        return blurFrontPhoto(cameraFrontConfig, blurStrength, input, input.width, input.height, false)
    }

    @Synchronized
    public override fun close() {
        // uninit runs before the reference is dropped; init calls this first and again on failure.
        mProcessUnit?.uninit()
        mProcessUnit = null
    }

    public override fun init(cameraFrontConfig: CameraFrontConfig, input: Bitmap, isPreview: Boolean) {
        // Releases any previous unit so that only one is held at a time.
        close()
        // The unit is stored via also before its init runs, so close below can still uninitialize
        // it after a failed init; a null from createFeature leaves result null.
        val result: Int? = IPUClient.createFeature(context, FrontBlurProcessUnit::class.java)?.also {
            mProcessUnit = it
        }?.init(
            cameraFrontConfig.asFrontBlurInitParameter().also { parameter ->
                parameter.format = 5
                // The config's strength is divided by 100 here as well, so 80 becomes 0.8,
                // matching the scaling applied on each call.
                parameter.blurStrength = parameter.blurStrength / 100
            },
            input
        )
        GLog.d(TAG, "init, gayimage: " + cameraFrontConfig.originLocalHdrContent?.grayImage)

        // Any result other than 0, including null from a missing feature, counts as failure and
        // closes the unit.
        if ((result == null) || (result != 0)) {
            close()
            GLog.w(TAG) { "[init] initialize front engine failed!" }
        }
    }

    public companion object {
        private const val TAG = "IPUFrontBlurEngine"
    }
}

/**
 * Copies the image fields one to one, turning a null width, height, offset or length into 0; data
 * and version are passed as they are.
 */
private fun CameraImageData.toFrontBlurImageData(): CameraFrontBlurImageData {
    return CameraFrontBlurImageData().also {
        it.width = width ?: 0
        it.height = height ?: 0
        it.imageData = data
        it.offset = offset ?: 0
        it.version = version
        it.length = length ?: 0
    }
}

/**
 * Builds the IPU init parameter field by field from the config. Nullable numbers become 0 and
 * isNegEVImgEnable becomes false. Nested images are converted with toFrontBlurImageData, and those
 * that are null stay null.
 */
private fun CameraFrontConfig.asFrontBlurInitParameter(): FrontBlurInitParameter {
    return FrontBlurInitParameter().also { param ->
        param.blurApertures = blurApertures
        param.blurStrength = blurStrength
        param.blurValue = blurValue
        param.cameraRoll = cameraRoll ?: 0
        param.depth = depth?.toFrontBlurImageData()
        param.fNumber = fNumber ?: 0F
        param.faceCount = faceCount ?: 0
        // Keeps only the face rects that have at least one non-zero value.
        param.faceRect = faceRect?.let { rects ->
            val validRects = arrayOfNulls<IntArray>(rects.size)
            var count = 0
            for (index in 0 until rects.size) {
                val rect = rects[index]
                if (rect.any { it != 0 }) {
                    validRects[count] = rects[index]
                    count++
                }
            }
            // Trims the array to the kept rects: for example, [[0,0,0,0],[10,20,30,40]] gives
            // count 1 and a one-element array.
            validRects.copyOfRange(0, count.coerceAtLeast(0))
        }
        param.format = format ?: 0
        param.hairMask = hairMask?.toFrontBlurImageData()
        param.height = height ?: 0
        param.heightPadding = heightPadding ?: 0
        param.isNegEVImgEnable = isNegEVImgEnable ?: false
        param.iso = iso ?: 0
        param.lightStrength = lightStrength
        param.lux = lux ?: 0
        // Matte info is built only when present, with a null source size or start offset becoming
        // 0.
        param.matteInfo = matteinfo?.let { matte ->
            CameraFrontMatteInfo().also { info ->
                info.widthSrc = matte.widthSrc ?: 0
                info.heightSrc = matte.heightSrc ?: 0
                info.imageData = matte.grayImg?.toFrontBlurImageData()
                info.startXSrc = matte.startXSrc ?: 0
                info.startYSrc = matte.startYSrc ?: 0
            }
        }
        param.mirrorEnable = mirrorEnable ?: 0
        param.negevImg = negevimg?.toFrontBlurImageData()
        param.refocusModeAps = refocusModeAps ?: 0
        param.rotation = rotation ?: 0
        param.segment = segment?.toFrontBlurImageData()
        param.width = width ?: 0
        param.widthPadding = widthPadding ?: 0
        // The linear mask object is always set; it holds the gray image from
        // originLocalHdrContent, or null when that content is absent.
        param.linearMaskImageData = CameraLinearMaskImageData().also {
            it.imageData = originLocalHdrContent?.grayImage
        }
    }
}
