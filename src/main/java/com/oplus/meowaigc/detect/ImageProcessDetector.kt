/*
 * Wraps the native ProcessJNI image steps: preProcess turns an original image and its masks into a
 * PreProcessResult, and postProcess merges a crop, a mask and an inpainted image back into an
 * output bitmap using coords.
 */
package com.oplus.meowaigc.detect

import android.content.Context
import android.graphics.Bitmap
import com.oplus.meowaigc.data.PreProcessResult
import com.oplus.meowaigc.jni.ProcessJNI

// 图片处理
class ImageProcessDetector(context: Context) {

    companion object;

    // 预处理
    fun preProcess(
        orgImgBitmap: Bitmap,
        maskBitmap: Bitmap,
        personMaskBitmap: Bitmap,
        bitmap: Bitmap?,
        bbdFlag: Boolean
    ): PreProcessResult? {
        // The bitmap argument may be null and bbdFlag is passed through unchanged; the five fields
        // of the native result are copied one by one into a new PreProcessResult.
        val result = ProcessJNI.PreProcess(orgImgBitmap, maskBitmap, personMaskBitmap, bitmap, bbdFlag)
        val img512 = result.img512
        val mask512 = result.mask512
        val crop = result.crop
        val segMask512 = result.segMask512
        val coords = result.coords
        return PreProcessResult(img512, mask512, crop, segMask512, coords);
    }

    // 后处理
    fun postProcess(
        orgImg: Bitmap,
        maskBitmap: Bitmap,
        cropBitmap: Bitmap,
        inpaintImg: Bitmap,
        coords: IntArray
    ): Bitmap? {
        val outputImg: Bitmap? =
            ProcessJNI.PostProcess(orgImg, cropBitmap, maskBitmap, inpaintImg, coords)
        return outputImg;
    }

}
