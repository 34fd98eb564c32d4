/*
 * Adds watermarks to bitmaps by handing them to a camera IPU watermark process unit.
 * IPUWatermarkEditor reads device traits from the config ability once, at construction. Each
 * addWatermark call then creates the unit if needed, rotates the source upright and initializes
 * the unit with it. It then turns the WatermarkInfo into a process parameter through
 * asWatermarkProcessParameter, runs processing and rotates the result back to the source
 * orientation. The extension function picks a builder by watermark pattern and Hasselblad flag,
 * and maps position, text size and shooting data into strings the unit accepts.
 */
package com.oplus.gallery.framework.abilities.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.Build
import androidx.core.graphics.withSave
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.isFloatWatermark
import com.oplus.ocs.camera.ipuapi.IPUClient
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkProcessUnit
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkInitParameter
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnOneplusDevice
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnRealmeDevice
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter

/**
 * Interface provides watermark transfer to ipu watermark
 *
 * @param context             应用上下文
 */
internal class IPUWatermarkEditor(private val context: Context, abilityBus: IAbilityBus) : IGraphicWatermarkEditor {

    /**
     * Created on the first addWatermark call and kept for later calls; each call brackets its use
     * with init and uninit.
     */
    private var processUnit: WatermarkProcessUnit? = null

    /**
     * Stays at its default when the config ability cannot be obtained.
     */
    private var phoneInfo = PhoneInfo()

    init {
        // Missing config keys fall back to false, Build.MODEL or the running SDK level; use closes
        // the ability once the values are read.
        abilityBus.requireAbility(IConfigAbility::class.java)?.use {
            val isRealmeBrand = it.getBooleanConfig("is_realme_brand") ?: false
            val isOnePlusBrand = it.getBooleanConfig("is_oneplus_brand") ?: false
            val isRegionCN = it.getBooleanConfig("is_region_cn") ?: false
            val isTablet = it.getBooleanConfig("is_tablet") ?: false
            val modelName = it.getStringConfig("market_name") ?: Build.MODEL
            val firstSDKLevel = it.getIntConfig("first_api_level") ?: Build.VERSION.SDK_INT
            phoneInfo = PhoneInfo(
                modelName,
                isRealmeBrand,
                isOnePlusBrand,
                isRegionCN,
                isTablet,
                firstSDKLevel
            )
        }
    }

    /**
     * Every failure result carries WatermarkCode.DRAW_CONTENT and the untouched srcBitmap, so
     * callers can show the original image.
     */
    override fun addWatermark(srcBitmap: Bitmap, watermarkInfo: WatermarkInfo): WatermarkEditResult {
        if (processUnit == null) {
            val ipuUnit = IPUClient.createFeature(context, WatermarkProcessUnit::class.java)
            if (ipuUnit == null) {
                GLog.w(TAG) { "addWatermark: add failed, ipu not supported." }
                return WatermarkEditResult(
                    false,
                    WatermarkCode.DRAW_CONTENT,
                    "ipu not supported.",
                    bitmap = srcBitmap
                )
            }
            processUnit = ipuUnit
        }

        // 0. init watermark ipu params
        val srcDegrees = watermarkInfo.params?.rotation ?: 0
        // Undoes the stored rotation so the unit sees an upright image: a rotation of 90 turns the
        // bitmap by 270, and step 4 turns the result by 90 again.
        val outputBitmap = BitmapUtils.rotateBitmap(srcBitmap, 360 -
                srcDegrees,
                false
        )
        // The export flag is the inverse of the CN region flag.
        val parameter = WatermarkInitParameter.ParameterBuilder()
            .setExport(!phoneInfo.isRegionCN)
            .setRealme(phoneInfo.isRealmeBrand)
            .build()
        // This aligned bitmap feeds the unit and also sets the canvas size and height difference
        // used in step 3, so those rects are in its coordinates.
        val sourceBitmap = BitmapUtils.strideAligned(outputBitmap)
        val init = processUnit?.init(parameter, sourceBitmap)
        // A null from the safe call also differs from 0 and counts as failure, like any non-zero
        // code.
        if (init != 0) {
            GLog.w(TAG) { "addWatermark: ipu init failed." }
            return WatermarkEditResult(
                false,
                WatermarkCode.DRAW_CONTENT,
                "ipu init failed.",
                bitmap = srcBitmap
            )
        }

        // 1. build process params
        val watermarkProcessParameter = watermarkInfo.asWatermarkProcessParameter(context, phoneInfo)
            ?: return WatermarkEditResult(
                false,
                WatermarkCode.DRAW_CONTENT,
                "process params is empty.",
                bitmap = srcBitmap
            ).also { processUnit?.uninit() }

        // 2. process watermark
        val processConfig = ProcessConfig().apply {
            // A scale of 1.0 keeps the output at source pixel size, which the rect arithmetic
            // below depends on.
            scaleSize = 1.0f
            format = ProcessConfig.Format.BITMAP
            renderMode = ProcessConfig.RenderMode.SAVE
        }

        // A null result skips the let block and falls through to the "process failed" result.
        val result = processUnit?.processImage(watermarkProcessParameter, processConfig)
        val successResult = result?.let {
            // 3. for a float watermark, draw the watermark alone onto a cleared copy of the source
            val (cropWatermarkBmp, cropRect) = if (watermarkInfo.params?.pattern.isFloatWatermark()) {
                // A mutable ARGB_8888 copy gives a canvas of source size, which is then cleared to
                // fully transparent so only the watermark remains visible.
                val watermarkBmp = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(watermarkBmp)
                val bitmapRect = RectF(0f, 0f, watermarkBmp.width.toFloat(), watermarkBmp.height.toFloat())
                canvas.withSave {
                    clipRect(bitmapRect)
                    drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                }
                val watermarkBitmap = it.watermarkBitmapHold
                // borderX is measured from the left and borderY from the bottom. For example, with
                // a height of 4000, borderY 100, borderX 50 and a 600x200 watermark, the rect is
                // (50, 3700, 650, 3900).
                val watermarkRect = RectF(
                    watermarkBitmap.borderX.toFloat(),
                    watermarkBmp.height.toFloat() - watermarkBitmap.borderY - watermarkBitmap.bitmap.height,
                    watermarkBitmap.borderX.toFloat() + watermarkBitmap.bitmap.width,
                    watermarkBmp.height - watermarkBitmap.borderY.toFloat(),
                )
                canvas.withSave {
                    // A null source rect draws the whole watermark bitmap, and the target rect has
                    // the same size, so it is not scaled.
                    drawBitmap(watermarkBitmap.bitmap, null, watermarkRect, null)
                }
                watermarkBmp to watermarkRect
            } else {
                // Non-float patterns make the result taller than the source. The height difference
                // is the added frame band: a 4400-high result from a 4000-high source gives a rect
                // of (0, 0, width, 400).
                val watermarkRect = RectF(
                    0f,
                    0f,
                    it.resultBitmap.width.toFloat(),
                    (it.resultBitmap.height - sourceBitmap.height).toFloat()
                )
                // No transparent layer exists here, so the null is what reaches rotateBitmap for
                // transparentBgBitmap below.
                null to watermarkRect
            }

            // 4. rotate back to the source orientation
            val rotatedBitmap = BitmapUtils.rotateBitmap(
                it.resultBitmap, srcDegrees, true
            ) ?: return@let null
            // displayRectF keeps the upright coordinates computed above; only the bitmaps are
            // rotated back.
            WatermarkEditResult(
                isSuccess = true,
                displayRectF = cropRect,
                bitmap = rotatedBitmap,
                transparentBgBitmap = BitmapUtils.rotateBitmap(cropWatermarkBmp, srcDegrees, true)
            )
        }

        // Also covers a failed rotation of the result bitmap, which makes the let block return
        // null.
        val editResult = successResult ?: WatermarkEditResult(
            false,
            WatermarkCode.DRAW_CONTENT,
            "process failed.",
            bitmap = srcBitmap
        )

        // Pairs with the init above on both success and processing failure; the unit object itself
        // stays cached for the next call.
        processUnit?.uninit()
        return editResult
    }

    // 暂不支持
    override fun removeWatermark(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        watermarkBitmap: Bitmap?
    ) = WatermarkEditResult(isSuccess = false)

    companion object {
        private const val TAG = "IPUWatermarkEditor"
    }
}

/**
 * Returns null for a null pattern or any pattern without a branch below, and addWatermark reports
 * that as "process params is empty.".
 */
fun WatermarkInfo.asWatermarkProcessParameter(
    context: Context,
    ipuPhoneInfo: PhoneInfo
): WatermarkProcessParameter? {
    // For a OnePlus-shot photo with a normal watermark, the localized resource name replaces the
    // content's device name; without content the name is empty.
    val deviceName =
        content?.let {
            if (it.isShotOnOneplusDevice(context) && hasNormalWatermark()) {
                context.resources.getString(R.string.graphiceditorability_watermark_device_oneplus)
            } else {
                it.deviceName
            }
        } ?: ""
    val shotOnRealmeDevice =
        content?.isShotOnRealmeDevice(context) ?: false
    // Selects the Hasselblad builders for the normal and frame patterns.
    val isHasselDevice = device?.isHasselDevice == true
    val userConfigure = WatermarkProcessParameter.WatermarkUserConfigure().apply {
        isWatermarkDeviceOpened = params?.showDevice ?: false
        isWatermarkLocationOpened = params?.showLocation ?: false
        isWatermarkTimeOpened = params?.showTime ?: false
        mWatermarkTime = content?.time ?: ""
        // The author text is passed through as is and may be null.
        mWatermarkAuthor = customInfo?.info
        // Without a configured position the watermark goes to the bottom center
        displayPosition = when (params?.position) {
            WatermarkPosition.LEFT_TOP -> "upper_left_corner"
            WatermarkPosition.RIGHT_TOP -> "upper_right_corner"
            WatermarkPosition.LEFT_BOTTOM -> "bottom_left_corner"
            WatermarkPosition.RIGHT_BOTTOM -> "bottom_right_corner"
            null, WatermarkPosition.BOTTOM -> "bottom_center"
            WatermarkPosition.CENTER -> "center"
        }
        mCameraAddress = content?.cameraAddress
        // A missing text size is sent as Medium.
        mTextSizeType = when (params?.textSize) {
            WatermarkTextSize.SMALL -> "Small"
            null, WatermarkTextSize.MEDIUM -> "Medium"
            WatermarkTextSize.LARGE -> "Large"
        }
    }

    // exposureTime is parsed as seconds and scaled by 1e9, so "0.001" becomes "1000000.0" and a
    // non-numeric value becomes null. An empty 35mm focal length falls back to the plain focal
    // length.
    fun ShootingInfo.asCaptureInfo() =
        WatermarkProcessParameter.CaptureInfo(
            isoSpeedRatings,
            exposureTime?.toDoubleOrNull()?.let { e ->
                (e * 1_000_000_000L).toString()
            },
            aperture,
            floatFocalLengthIn35MM?.let { f35 ->
                if (f35.isNotEmpty()) f35
                else null
            } ?: floatFocalLength
        )

    val captureInfo = content?.shootingInfo?.asCaptureInfo()

    // Each pattern maps to one builder; the device name is shared by all of them.
    return when (params?.pattern) {
        WatermarkPattern.PATTERN_NORMAL -> {
            if (isHasselDevice) {
                WatermarkProcessParameter.NormalHasselbladWatermarkBuilder(deviceName)
                    .setNormalHasselbladParam(userConfigure)
                    .build()
            } else {
                WatermarkProcessParameter.NormalWatermarkBuilder(shotOnRealmeDevice, deviceName)
                    .setNormalWatermarkParam(userConfigure)
                    .build()
            }

        }

        WatermarkPattern.PATTERN_FRAME -> {
            // Both frame builders receive a fixed frame id of 0.
            val frameId = 0
            if (isHasselDevice) {
                WatermarkProcessParameter.CustomHasselbladWatermarkBuilder(deviceName)
                    .setCustomHasselbladParam(frameId, captureInfo)
                    .build()
            } else {
                WatermarkProcessParameter.FrameWatermarkBuilder(deviceName)
                    .setFrameWatermarkParam(frameId, captureInfo)
                    .build()
            }
        }

        // The realme filter text defaults to an empty string when absent.
        WatermarkPattern.PATTERN_STREET ->
            WatermarkProcessParameter.StreetWatermarkBuilder(deviceName)
                .setStreetWatermarkParam(
                    realmeWatermarkInfo?.filter?.info ?: "",
                    captureInfo
                )
                .build()

        WatermarkPattern.PATTERN_LONELY_PLANET ->
            WatermarkProcessParameter.LonelyPlanetWatermarkBuilder(deviceName)
                .setLonelyPlanetWatermarkParam(0, captureInfo)
                .build()

        // The director text, filter, colors and background flag default to empty strings or false,
        // and the sub-watermark type defaults to 0.
        WatermarkPattern.PATTERN_COLOR -> {
            WatermarkProcessParameter.BorderColorWatermarkBuilder(deviceName)
                .setBorderColorWatermarkParam(
                    0, captureInfo,
                    realmeWatermarkInfo?.directorFilterInfo?.directorDesc ?: "",
                    realmeWatermarkInfo?.directorFilterInfo?.directorFilter ?: "",
                    realmeWatermarkInfo?.colorInfo?.isUseBlackBackground ?: false,
                    realmeWatermarkInfo?.colorInfo?.colors ?: "",
                    device?.subWatermarkType ?: 0
                )
                .build()

        }

        else -> null
    }
}
