/*
 * Wraps a camera IPU back-blur process unit to render rear-camera portrait blur on stored photos.
 * init creates the unit and turns the origin, depth and optional spotlight images into YUV buffers
 * through the extension at the end. It packs the camera parameters and keeps the unit only when
 * the unit's init returns status 0. blurRearPhoto then runs processImage with the focus and
 * strength settings, copies the result and mask bitmaps, and recycles the unit's own bitmaps.
 * close and blurRearPhoto lock on the instance; until init succeeds, or after close, every blur
 * call returns null.
 */
package com.oplus.gallery.framework.abilities.portraitblur

import android.content.Context
import android.graphics.BitmapFactory
import com.lanbetec.nativememoryjni.NativeMemory
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraProcessConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearData
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.ocs.camera.ipuapi.IPUClient
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig
import com.oplus.ocs.camera.ipuapi.process.backblur.BackBlurProcessUnit
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.BackBlurInitParameter
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.BackBlurProcessParameter
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraBackBlurImageData
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraBackBlurParams
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraLinearMaskImageData

class IPURearBlurEngine(private val context: Context) : IPortraitBlurAbility.IRearBlurEngine {

    /**
     * Set by init and cleared by close or by a failed init; blurRearPhoto returns null whenever it
     * is null.
     */
    private var processUnit: BackBlurProcessUnit? = null

    /**
     * The lock is on this instance and covers blurRearPhoto and close; init does not take it.
     */
    @Synchronized
    override fun blurRearPhoto(config: CameraProcessConfig?, isPreview: Boolean): PortraitBlurResult? {
        // Read into a local so the null check yields an early null result instead of a silent
        // no-op at processImage.
        val rearPortraitBlurEngine = processUnit
        if (rearPortraitBlurEngine == null) {
            GLog.w(TAG, "blurRearPhoto, rearPortraitBlurEngine is null, return")
            return null
        }
        if (config == null) {
            GLog.w(TAG, "blurRearPhoto, cameraProcessConfig is null, return")
            return null
        }
        val blurStrength: Float = config.blurStrength
        val aperture: Float = config.aperture
        // A strength that fails the check returns null before any native processing starts.
        if (!blurStrength.isLegalStrength()) {
            GLog.w(TAG) {
                "[blurRearPhoto] blurStrength is illegal(blurStrength = ${blurStrength})."
            }
            return null
        }
        val param = BackBlurProcessParameter().also { param ->
            param.refocusX = config.refocusX
            param.refocusY = config.refocusY
            param.focusRect = config.focusRect
            // The unit takes the validity flag as an int, 1 for valid and 0 otherwise.
            param.focusRectValid = if (config.focusRectValid) 1 else 0
            // The float strength is truncated, so 45.7 is passed as 45.
            param.blurStrength = blurStrength.toInt()
            param.fAperture = aperture
            // The linear mask is only requested for saving, which is why hdrContent below may be
            // built only on that path.
            param.needLinearMaskProcess = !isPreview
        }
        val startTime = System.currentTimeMillis()
        val processConfig = ProcessConfig().also { config ->
            config.scaleSize = if (isPreview) {
                // Preview works at half scale and in PREVIEW mode, while saving works at full
                // scale and in SAVE mode.
                0.5F
            } else {
                1.0F
            }
            config.format = ProcessConfig.Format.BITMAP
            config.renderMode = if (isPreview) {
                ProcessConfig.RenderMode.PREVIEW
            } else {
                ProcessConfig.RenderMode.SAVE
            }
        }
        val result = processUnit?.processImage(param, processConfig)
        GLog.d(TAG) {
            buildString {
                append("[blurRearPhoto] process image result = ").append(result)
                append(" , blurStrength = ").append(blurStrength).append(" , isPreview = ").append(isPreview)
                append(" , cost time = ").append(System.currentTimeMillis() - startTime)
            }
        }
        result ?: run {
            GLog.w(TAG) {
                "[blurRearPhoto] process image failed."
            }
            return null
        }
        // When the unit returned a mask, a copy is wrapped in an HdrImageDrawable with an empty
        // metadata pack; otherwise hdrContent is null and only logged.
        val hdrContent = result.linearMaskBitmap?.let { linearMaskBitmap ->
            HdrImageDrawable(
                BitmapUtils.copyBitmap(linearMaskBitmap),
                LHdrMetadataPack(ByteArray(0)),
            )
        } ?: run {
            GLog.d(TAG) {
                buildString {
                    append("[blurRearPhoto] process, effectGrayImage = ").append(result.linearMaskBitmap)
                }
            }
            null
        }
        // The result is copied before the unit's bitmaps are recycled on the next lines, so the
        // returned bitmap stays usable afterwards.
        val output = BitmapUtils.copyBitmap(result.resultBitmap)
        result.linearMaskBitmap?.recycle()
        result.resultBitmap?.recycle()
        return PortraitBlurResult(output, hdrContent)
    }

    override fun blurRearPhotoForSaving(config: CameraProcessConfig?): PortraitBlurResult? {
        // Saving is the non-preview path: full scale, SAVE render mode and the linear mask
        // requested.
        return blurRearPhoto(config, false)
    }

    @Synchronized
    override fun close() {
        processUnit?.uninit()
        processUnit = null
    }

    override fun init(config: CameraRearConfig?) {
        // A null config returns at once and leaves any existing unit untouched.
        if (config == null) {
            return
        }
        // Created before the input checks. A missing origin or depth, the buffer checks and a
        // non-zero init status reset it to null.
        processUnit = IPUClient.createFeature(context, BackBlurProcessUnit::class.java)
        val target = config.origin ?: run {
            processUnit = null
            return
        }
        val depth = config.depth ?: run {
            processUnit = null
            return
        }
        val spotLight = config.spotlight
        val version = config.version

        val cameraParams = CameraBackBlurParams().also { params ->
            val masterType = if (config.isTeleMaster) 1 else 0
            params.cameraId = masterType
            params.evMin = config.minEV
            params.evRef = config.refIndexEv
            params.fAperture = config.fNumber
            params.objectDistance = config.distance
            params.sceneMode = config.sceneMode
            params.curveVal = config.curveVal
            params.shineThres = config.shineThres
            params.shineLevel = config.shineLevel
            params.spotSharpenAmount = config.spotSharpenAmount
            params.spotSharpenRadius = config.spotSharpenRadius
            params.foregroundBlurScale = config.foregroundBlurScale
            params.refocusMode = config.refocusMode
            params.lightSpotStrength = config.lightSpotStrength
            params.triggerLightSpotBright = config.triggerLightSpotBright
            params.masterType = config.masterType
            params.isBigFaceEnable = config.isBigfaceEnable
            params.isPetsEnable = config.isPetsEnable
            params.isMultisemsegEnable = config.isMultisemsegEnable
            // A missing camera roll is sent as 0.
            params.cameraRoll = config.cameraRoll ?: 0
        }
        GLog.d(TAG, "init: rear photo version = $version")
        val oriImageData = target.asBackBlurInitParameter()
        // The converter copies the record's own format, and it is overwritten here for each image
        // role.
        oriImageData.format = 0
        val spotImageData = spotLight?.asBackBlurInitParameter()
        // The spotlight image is optional; without it spotImageData stays null and is passed as
        // such.
        if (spotLight != null) {
            spotImageData?.format = 6
        }
        val depthImageData = depth.asBackBlurInitParameter()
        depthImageData.format = 6

        // A buffer is missing when the record had neither bitmap nor data, or when decoding its
        // bytes failed.
        if (oriImageData.imageData == null || depthImageData.imageData == null) {
            GLog.w(TAG) { "[init] nativeBuff is invalid, init fail" }
            processUnit = null
            return
        }
        // A spotlight that was supplied but yielded no buffer fails init, unlike an absent
        // spotlight.
        if (spotLight != null && spotImageData?.imageData == null) {
            GLog.w(TAG) { "[init] spotlight nativeBuff is invalid, init fail" }
            processUnit = null
            return
        }
        val status = processUnit?.init(
            BackBlurInitParameter().also { initParam ->
                initParam.inputImage = oriImageData
                initParam.depthImage = depthImageData
                initParam.spotlightImage = spotImageData
                initParam.params = cameraParams
                initParam.linearMaskImageData = CameraLinearMaskImageData().also {
                    // The gray image of the origin's local HDR content becomes the linear mask
                    // input, and may be null.
                    it.imageData = config.originLocalHdrContent?.grayImage
                }
            },
            null,
        )
        // A null status only arises when processUnit is null; any non-zero status goes through
        // close, which uninits and clears the unit.
        if (status == null || status != 0) {
            close()
        }
        GLog.d(TAG) {
            buildString { append("[initRearPhoto] init rear engine result = ").append(status) }
        }
    }

    companion object {
        private const val TAG = "IPURearBlurEngine"
    }
}

/**
 * Converts the rear data to IPU image data; RGBA content is turned into a YUV buffer.
 */
private fun CameraRearData.asBackBlurInitParameter(): CameraBackBlurImageData {
    // The output takes its width, height and format from the record, not from any decoded bitmap.
    val blurImageData = CameraBackBlurImageData()
    blurImageData.width = width
    blurImageData.height = height
    blurImageData.format = format
    val nativeMemory = NativeMemory()
    val sourceBitmap = bitmap
    // A bitmap takes precedence over raw data; when both are absent no image data is set.
    if (sourceBitmap != null) {
        val buffer = nativeMemory.rgba2Yuv(sourceBitmap)
        // YUV420 takes 1.5 bytes per pixel.
        val yuvData = ByteArray((height * width * 1.5F).toInt())
        // The native buffer is copied into the array sized from the record's width and height, so
        // 4000 by 3000 gives 18,000,000 bytes, and then it is freed.
        nativeMemory.copyBuff2ByteArray(buffer, yuvData)
        nativeMemory.free(buffer)
        blurImageData.imageData = yuvData
    } else {
        val sourceData = data
        if (sourceData != null) {
            if (isYuvData) {
                // Data already in YUV form is used directly without conversion.
                blurImageData.imageData = sourceData
            } else {
                val decodedBitmap = BitmapFactory.decodeByteArray(sourceData, 0, sourceData.size)
                    ?: return blurImageData
                // Decoded RGBA bytes go through the same native YUV conversion, copy and free as
                // the bitmap path.
                val buffer = nativeMemory.rgba2Yuv(decodedBitmap)
                val yuvData = ByteArray((height * width * 1.5F).toInt())
                nativeMemory.copyBuff2ByteArray(buffer, yuvData)
                nativeMemory.free(buffer)
                blurImageData.imageData = yuvData
            }
        }
    }
    // The length mirrors the buffer size, and is 0 when no buffer was produced.
    blurImageData.length = blurImageData.imageData?.size ?: 0
    return blurImageData
}
