/*
 * Wraps another portrait generator and runs an on-device face scan on the bitmap first. With no
 * face, several faces or an empty face rect, the original bitmap goes unchanged to the wrapped
 * generator. With exactly one face, a region around it is cut out and sent instead, and the region
 * is added to the result map under originCropPositionInfo. DefaultAiIDPhotoEditor later reads that
 * key back.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap
import android.graphics.Rect
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.max
import kotlin.math.min

/**
 * 在生成证件照portrait前，先用端侧人脸检测，仅有单个人脸时裁剪人脸周围区域再生成
 */
class FaceDetectPortraitGeneratorWrapper(
    val portraitGenerator: IAiIDPortraitGenerator
) : IAiIDPortraitGenerator {
    override suspend fun generate(originBitmap: Bitmap, customParams: String): Map<String, String>? {
        val faceDetectStartTime = System.currentTimeMillis()
        // Only the scan's duration is logged; it is measured in wall-clock milliseconds.
        val faces: List<Rect>? = ApiDmManager.getScanDM().scanFace(originBitmap)
        GLog.v(
            TAG, "[generate] startFaceDetectTime" +
                    " cost=${System.currentTimeMillis() - faceDetectStartTime}"
        )
        // A null result and an empty list are handled alike.
        if (faces.isNullOrEmpty()) {
            GLog.w(TAG, "[generate] no face, commit to cloud to check again")
            return portraitGenerator.generate(originBitmap, customParams)
        }
        if (faces.size > 1) {
            GLog.w(
                TAG, "[generate] has many faces, size=${faces.size}" +
                        ", commit to cloud to check again"
            )
            return portraitGenerator.generate(originBitmap, customParams)
        }
        val faceRect = faces[0]
        GLog.d(TAG, "has face rect=$faceRect")
        return generateInternal(originBitmap, customParams, faceRect)
    }

    suspend fun generateInternal(
        originBitmap: Bitmap,
        customParams: String,
        faceRect: Rect
    ): Map<String, String>? {
        // An empty or inverted rect cannot be scaled into a crop area, so it falls back to the
        // uncropped path.
        if (faceRect.left >= faceRect.right || faceRect.top >= faceRect.bottom) {
            GLog.w(TAG, "[generateInternal] has no face, reason: rect invalid! commit to cloud to check again")
            return portraitGenerator.generate(originBitmap, customParams)
        }

        val originCropArea = Rect()
        val imageWidth = originBitmap.width
        val imageHeight = originBitmap.height
        val rectLeft = faceRect.left
        val rectRight = faceRect.right
        val rectBottom = faceRect.bottom
        val rectTop = faceRect.top
        // Example: face (100,200)-(300,400) on a 1000x1200 image gives center (200,300), cropWidth
        // 700 and faceHeight 200. That leads to cropLeft max(0,-150)=0, cropTop max(0,-100)=0,
        // cropRight min(700,1000)=700 and cropBottom min(1000,1200)=1000.
        val rectCenterX = (rectRight + rectLeft) / 2
        val rectCenterY = (rectBottom + rectTop) / 2
        val sizeFactor = 3.5f
        val ratio = 2.0f
        val cropWidth = ((rectRight - rectLeft) * sizeFactor).toInt()
        val faceHeight = rectBottom - rectTop
        val cropLeft = max(0, rectCenterX - cropWidth / 2)
        val cropTop = max(0, rectCenterY - (faceHeight * ratio).toInt())
        // cropRight and cropBottom hold a width and a height, not edges. They are clamped so the
        // area stays inside the image and are passed as width and height to createBitmap.
        val cropRight = min(cropWidth, imageWidth - cropLeft)
        val cropHeight = (5.0f * faceHeight).toInt()
        val cropBottom = min(cropHeight, imageHeight - cropTop)
        originCropArea.set(cropLeft, cropTop, cropRight, cropBottom)

        // crop
        var cropBitmap = originBitmap
        // Cropping is skipped only when the area already matches the whole bitmap.
        if (cropLeft != 0 || cropTop != 0 || cropRight != imageWidth || cropBottom != imageHeight) {
            cropBitmap = Bitmap.createBitmap(originBitmap, cropLeft, cropTop, cropRight, cropBottom)
        }
        val portraitResult = portraitGenerator.generate(cropBitmap, customParams)
        // Only the temporary crop is recycled; the caller's bitmap is left untouched.
        if (cropBitmap != originBitmap) {
            cropBitmap.recycle()
        }
        // A null result stays null. Otherwise a mutable copy gets the string
        // "left,top,width,height" of the crop area.
        return portraitResult?.toMutableMap().apply {
            this?.set(
                "originCropPositionInfo",
                "${originCropArea.left},${originCropArea.top},${originCropArea.right},${originCropArea.bottom}"
            )
        }
    }

    companion object {
        private const val TAG = "FaceDetectPortraitGeneratorWrapper"
    }
}
