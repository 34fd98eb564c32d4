/*
 * Wraps a native passer-by recognition model. create loads the model asset through nativeCreate
 * and keeps the handle in BaseDetector, process passes the image, the segment mask and the segment
 * data to nativeDetect, and deinit frees the handle with nativeClose.
 */
package com.oplus.meowaigc.detect

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.util.Log
import com.oplus.meowaigc.AIBoostDeviceType
import com.oplus.meowaigc.BaseDetector
import com.oplus.meowaigc.PowerSaveLevel
import com.oplus.meowaigc.data.PasserbyRecognitionResult

// 路人检测
class PasserbyRecognitionDetector private constructor(handle: Long) : BaseDetector(handle) {

    companion object {

        init {
            // The library is loaded before any external call in the companion can run.
            System.loadLibrary("passer_recognition")
        }

        /**
         * Java callers get overloads that default to PSL0 and GPU.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context,
            level: PowerSaveLevel = PowerSaveLevel.PSL0,
            deviceType: AIBoostDeviceType = AIBoostDeviceType.GPU
        ): PasserbyRecognitionDetector {
            return PasserbyRecognitionDetector(
                nativeCreate(
                    context.assets,
                    "passer_recognition.aiboost".toByteArray(),
                    level,
                    deviceType
                )
            )
        }

        private external fun nativeCreate(
            assets: AssetManager,
            modelName: ByteArray,
            level: PowerSaveLevel,
            deviceType: AIBoostDeviceType
        ): Long

        private external fun nativeClose(handle: Long)

        private external fun nativeDetect(
            handle: Long,
            bitmap: Bitmap,
            segmentMask: Bitmap,
            segmentData: String
        ): PasserbyRecognitionResult?
    }

    /**
     * Releases the native model through the handle that create obtained.
     */
    override fun deinit(handle: Long) {
        nativeClose(handle)
    }

    fun process(
        bitmap: Bitmap,
        segmentMask: Bitmap,
        segmentData: String
    ): PasserbyRecognitionResult? {
        // A closed detector skips the native call and returns null, so callers have to handle null
        // as well as an empty native result.
        if (closed) {
            Log.w("PasserbyRecognitionDetector", "detector is destroy, return empty")
            return null
        }
        return nativeDetect(nativeHandle, bitmap, segmentMask, segmentData)
    }
}
