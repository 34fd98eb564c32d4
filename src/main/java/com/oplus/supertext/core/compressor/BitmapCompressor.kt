/*
 * Loads a bitmap from a path or takes one that is passed in, then shrinks it to fit 1088x1920 and
 * optionally rotates it. It records how much it scaled the image so that OCR coordinates found on
 * the smaller image can be mapped back. Scaling has two stages: BitmapReader's power-of-two
 * sampling while reading a file (readScale) and a matrix scale in compressBitmap (compressScale).
 * Both constructors end by calling compressBitmap, so the result bitmap and both scales are fixed
 * once an instance exists. scaleOcrResult then divides coordinates by the product of the two
 * scales.
 */
package com.oplus.supertext.core.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.oplus.supertext.core.data.OcrResultWrap
import com.oplus.supertext.core.utils.LogUtils

class BitmapCompressor {
    var bitmap: Bitmap? = null
        private set
    private var resultBitmap: Bitmap? = null
    /**
     * Each access with nothing loaded creates a fresh 1x1 RGB_565 bitmap, so callers never receive
     * null.
     */
    val compressedBitmap: Bitmap
        get() = resultBitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
    private var rotationAngle: Float
    private var compressScale = 1.0f
    private var readScale = 1.0f
    val jsonString: String?

    constructor(
        context: Context,
        path: String,
        rotationAngle: Float,
        jsonString: String? = null,
        enable: Boolean
    ) {
        LogUtils.i("SuperText.BitmapCompressor", "start load bitmap file: $path ,angle: $rotationAngle")
        // Reading with 1088x1920 bounds lets the reader sample large images by 2 or 4. A null
        // pair, from an empty path or a missing file, leaves bitmap null and readScale 1.
        val bitmapPair = BitmapReader.readWithScaleSizeFromPath(
            context, path,
            1088, 1920
        )
        bitmapPair?.let {
            bitmap = bitmapPair.first
            readScale = bitmapPair.second
        }
        this.rotationAngle = rotationAngle
        this.jsonString = jsonString
        LogUtils.i(
            "SuperText.BitmapCompressor", "finished load bitmap file"
        )
        compressBitmap(enable)
    }

    constructor(
        bitmap: Bitmap, jsonString: String? = null, enable: Boolean
    ) {
        LogUtils.i(
            "SuperText.BitmapCompressor", "bitmap size(${bitmap.width}, ${bitmap.height})"
        )
        this.bitmap = bitmap
        rotationAngle = 0f
        this.jsonString = jsonString
        compressBitmap(enable)
    }

    private fun compressBitmap(compressEnable: Boolean) {
        // With compression off, the original bitmap is used as is, with no scaling and no
        // rotation, and compressScale stays 1.
        if (!compressEnable) {
            resultBitmap = bitmap
            LogUtils.i(
                "SuperText.BitmapCompressor",
                " bitmap compress is not enable"
            )
            return
        }
        bitmap?.let {
            val width = it.width
            val height = it.height
            LogUtils.i(
                "SuperText.BitmapCompressor",
                "before compress bitmap size($width,$height), read file scaleSize($readScale)"
            )
            // Width is checked first, and height only matters when width already fits. Example:
            // 2176x1000 gives 1088/2176 = 0.5, and 1000x3840 gives 1920/3840 = 0.5.
            if (width > 1088) {
                compressScale = 1088 / width.toFloat()
            } else if (height > 1920) {
                compressScale = 1920 / height.toFloat()
            }
            resultBitmap =
                if (compressScale != 1.0f || rotationAngle != 0.0f) {
                    val matrix = Matrix()
                    matrix.setScale(compressScale, compressScale)
                    matrix.postRotate(rotationAngle!!);
                    Bitmap.createBitmap(
                        it,
                        0,
                        0,
                        width,
                        height,
                        matrix,
                        true
                    )
                } else {
                    compressScale = 1.0f
                    it
                }
            LogUtils.i(
                "SuperText.BitmapCompressor",
                "after compressed bitmap size(${resultBitmap?.width},${resultBitmap?.height}), compress scaleSize($compressScale)"
            )
        }
    }

    fun scaleOcrResult(ocrResult: OcrResultWrap) {
        // Undoes both stages. Example: reading at sample size 2 (readScale 0.5) and then
        // compressing by 0.8 gives 1/(0.8*0.5) = 2.5.
        val recoveryScale = 1.0f / (compressScale * readScale)
        LogUtils.i(
            "SuperText.BitmapCompressor",
            "revert scale ocr result size:($recoveryScale)"
        )
        // Polygons, rects and per-character boxes are multiplied in place, and null items or
        // arrays are skipped.
        ocrResult.ocrResult?.items?.forEach {
            it?.polygon?.let { polygon ->
                for (i in polygon.indices) {
                    it.polygon[i] *= recoveryScale
                }
            }
            it?.rect?.let { rect ->
                for (i in rect.indices) {
                    it.rect[i] *= recoveryScale
                }
            }
            it?.charBoxes?.forEach { charBoxes ->
                charBoxes?.let { charBox ->
                    for (i in charBox.indices) {
                        charBox[i] *= recoveryScale
                    }
                }
            }
            it?.charBoxesRect?.forEach { charBoxesRect ->
                charBoxesRect?.let { charBoxRect ->
                    for (i in charBoxRect.indices) {
                        charBoxRect[i] *= recoveryScale
                    }
                }
            }
        }
    }
}
