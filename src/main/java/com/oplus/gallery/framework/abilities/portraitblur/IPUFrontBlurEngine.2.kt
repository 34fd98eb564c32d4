package com.oplus.gallery.framework.abilities.portraitblur

import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.portraitblur.file.CameraImageData
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraLinearMaskImageData
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.CameraFrontBlurImageData
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.CameraFrontMatteInfo
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.FrontBlurInitParameter

/**
 * Null sizes become 0, while imageData and version pass through unchanged, null included.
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
 * Nullable numbers fall back to 0 and isNegEVImgEnable to false. Nullable image inputs stay null.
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
                // A rect made only of zeros is dropped, and kept rects stay in order:
                // [[0,0,0,0],[10,20,30,40]] leaves just [10,20,30,40].
                if (rect.any { it != 0 }) {
                    validRects[count] = rects[index]
                    count++
                }
            }
            // Trimmed to the kept count, so an all-zero input gives an empty array. A null
            // faceRect stays null.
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
        // Always set; its imageData is null when originLocalHdrContent is absent.
        param.linearMaskImageData = CameraLinearMaskImageData().also {
            it.imageData = originLocalHdrContent?.grayImage
        }
    }
}
