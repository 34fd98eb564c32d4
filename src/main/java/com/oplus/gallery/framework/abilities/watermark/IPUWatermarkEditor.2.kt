package com.oplus.gallery.framework.abilities.watermark

import android.content.Context
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnOneplusDevice
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnRealmeDevice
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter

/**
 * Maps this WatermarkInfo to an IPU process parameter. It returns null when params or its pattern
 * is null, or when the pattern is not one of the five handled below.
 */
fun WatermarkInfo.asWatermarkProcessParameter(
    context: Context,
    ipuPhoneInfo: PhoneInfo
): WatermarkProcessParameter? {
    val deviceName =
        content?.let {
            // For OnePlus shots with a normal watermark, the localized OnePlus string replaces the
            // stored device name. When content is null, the name is an empty string.
            if (it.isShotOnOneplusDevice(context) && hasNormalWatermark()) {
                context.resources.getString(R.string.graphiceditorability_watermark_device_oneplus)
            } else {
                it.deviceName
            }
        } ?: ""
    val shotOnRealmeDevice =
        content?.isShotOnRealmeDevice(context) ?: false
    // A null device counts as not Hasselblad. The Hasselblad builders are used only for the normal
    // and frame patterns; street, lonely planet and color ignore this flag.
    val isHasselDevice = device?.isHasselDevice == true
    val userConfigure = WatermarkProcessParameter.WatermarkUserConfigure().apply {
        isWatermarkDeviceOpened = params?.showDevice ?: false
        isWatermarkLocationOpened = params?.showLocation ?: false
        isWatermarkTimeOpened = params?.showTime ?: false
        mWatermarkTime = content?.time ?: ""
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
        // A missing text size falls back to "Medium", in the same way a missing position falls
        // back to "bottom_center".
        mTextSizeType = when (params?.textSize) {
            WatermarkTextSize.SMALL -> "Small"
            null, WatermarkTextSize.MEDIUM -> "Medium"
            WatermarkTextSize.LARGE -> "Large"
        }
    }

    // The exposure time string is scaled by 1,000,000,000, so "0.5" becomes "5.0E8". An unparsable
    // or null value becomes null. An empty or null 35mm focal length falls back to
    // floatFocalLength.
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

    // This is null when content or shootingInfo is absent, and the builders then receive null.
    val captureInfo = content?.shootingInfo?.asCaptureInfo()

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
            // Both frame builders always get frame id 0.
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

        // When realmeWatermarkInfo or its filter is absent, the street filter text is an empty
        // string.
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

        // Missing director or color fields default to empty strings, a false black background and
        // sub type 0.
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
