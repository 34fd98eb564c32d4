/*
 * Reads the outputs of an image-processing run from the frame package. Bitmaps come from the
 * package's parameter callbacks by key, and the pre-processing coordinates come from the JSON
 * result. Each getter catches any exception, logs it and returns null, so callers must treat null
 * as failure.
 */
package com.oplus.aiunit.eraser.slot

import android.graphics.Bitmap
import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.data.IBitmap
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.client.toSimpleString
import com.oplus.aiunit.eraser.data.PreProcessResult

class ImageProcessOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {

    /**
     * Returns the bitmap behind the "result" callback. It gives null when that callback is missing
     * or holds no bitmap, and also when the cast to IBitmap throws.
     */
    fun getExpandMaskResult(): Bitmap? {
        try {
            val paramPackage = framePackage.getParamPackage()
            val bitmap = (paramPackage.getParamCallback("result") as IBitmap?)?.bitmap
            AILog.d(TAG, "getExpandMaskResult() result = ${bitmap?.toSimpleString()}")
            return bitmap
        } catch (e: Exception) {
            AILog.e(TAG, "getExpandMaskResult() json error = ${e.message}")
        }
        return null
    }

    /**
     * Reads the same "result" callback as getExpandMaskResult, so the two differ only in their log
     * text.
     */
    fun getPostResult(): Bitmap? {
        try {
            val paramPackage = framePackage.getParamPackage()
            val bitmap = (paramPackage.getParamCallback("result") as IBitmap?)?.bitmap
            AILog.d(TAG, "getPostResult() result = ${bitmap?.toSimpleString()}")
            return bitmap
        } catch (e: Exception) {
            AILog.e(TAG, "getPostResult() json error = ${e.message}")
        }
        return null
    }

    fun getPreResult(): PreProcessResult? {
        try {
            val paramPackage = framePackage.paramPackage
            // img512 and mask512 are required below; crop and segMask512 may stay null and are
            // passed on as they are.
            val img512 = (paramPackage.getParamCallback("img512") as IBitmap?)?.bitmap
            val mask512 = (paramPackage.getParamCallback("mask512") as IBitmap?)?.bitmap
            val crop = (paramPackage.getParamCallback("crop") as IBitmap?)?.bitmap
            val segMask512 = (paramPackage.getParamCallback("segMask512") as IBitmap?)?.bitmap
            AILog.d(TAG, "getPreResult() img512 = ${img512?.toSimpleString()}")
            AILog.d(TAG, "getPreResult() mask512 = ${mask512?.toSimpleString()}")
            AILog.d(TAG, "getPreResult() crop = ${crop?.toSimpleString()}")
            AILog.d(TAG, "getPreResult() segMask512 = ${segMask512?.toSimpleString()}")
            // The return inside also leaves getPreResult itself; a null from fromJson falls
            // through to return null.
            PreProcessResult.fromJson(jsonResult)?.also { coords ->
                AILog.d(TAG, "getPreResult() coords = ${coords.contentToString()}")
                // A missing img512 or mask512 makes the !! throw, and the catch then turns that
                // into null; the raw JSON is kept as jsonStr.
                return PreProcessResult(
                    img512!!,
                    mask512!!,
                    crop,
                    segMask512,
                    coords
                ).apply { jsonStr = jsonResult }
            }

        } catch (e: Exception) {
            AILog.e(TAG, "getPreResult() json error = ${e.message}")
        }
        return null
    }

    companion object {
        private const val TAG = "ImageProcessOutputSlot"
    }
}
