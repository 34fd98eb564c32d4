/*
 * Wraps a native image matting model. create loads the model from app assets through nativeCreate
 * and wraps the returned handle, which BaseDetector rejects if it is zero. process runs detection
 * on a bitmap. Because process and close synchronize on the same instance, detection cannot
 * overlap release of the handle, and after close process returns an empty list without calling
 * native code.
 */
package com.oplus.meowaigc

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.util.Log

class ImageMattingDetector private constructor(nativeHandle: Long) :
    BaseDetector(nativeHandle) {

    override fun deinit(handle: Long) {
        nativeClose(handle)
    }

    @Synchronized
    fun process(bitmap: Bitmap): List<MattingResult> =
        if (this.closed) {
            Log.w(TAG, "detector is closed, return empty")
            emptyList()
        } else nativeDetect(this.nativeHandle, bitmap) ?: emptyList()

    companion object {
        // Runs when the companion is first initialized, so the library is loaded before any
        // external function here is called.
        init {
            System.loadLibrary("image_matting_detector")
        }

        private const val TAG = "ImageMattingDetector"

        // With JvmOverloads, Java callers get versions that take only a context, or a context and
        // a level; the CPU device and PSL0 level fill in the rest.
        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context,
            level: PowerSaveLevel = PowerSaveLevel.PSL0,
            deviceType: AIBoostDeviceType = AIBoostDeviceType.CPU
        ): ImageMattingDetector {
            // The model path is passed as UTF-8 bytes, as String.toByteArray produces by default.
            val handle = nativeCreate(context.assets, MODEL_PATH.toByteArray(), level, deviceType)
            return ImageMattingDetector(handle)
        }

        private external fun nativeCreate(
            assets: AssetManager,
            modelPath: ByteArray,
            level: PowerSaveLevel,
            deviceType: AIBoostDeviceType
        ): Long

        private external fun nativeClose(objId: Long)

        private external fun nativeDetect(objId: Long, bitmap: Bitmap): List<MattingResult>?

        private const val MODEL_PATH =
            "image_matting_mobile.aiboost"
    }
}
