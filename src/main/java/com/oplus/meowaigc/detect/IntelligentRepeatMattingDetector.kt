/*
 * Binds a native matting model to a BaseDetector handle. create loads the model asset through
 * nativeCreate and wraps the returned handle, process sends the images and string data to
 * nativeDetect, and deinit frees the handle through nativeClose. Once the detector is closed,
 * process returns null without calling into native code.
 */
package com.oplus.meowaigc.detect

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.util.Log
import com.oplus.meowaigc.AIBoostDeviceType
import com.oplus.meowaigc.BaseDetector
import com.oplus.meowaigc.PowerSaveLevel

// 统一消符
class IntelligentRepeatMattingDetector private constructor(handle: Long) : BaseDetector(handle) {

    companion object {

        init {
            // Runs once, when the companion is first initialized, so the library is linked before
            // any of the external companion functions can be called.
            System.loadLibrary("image_intelligent_repeat_matting")
        }

        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context,
            level: PowerSaveLevel = PowerSaveLevel.PSL0,
            deviceType: AIBoostDeviceType = AIBoostDeviceType.GPU
        ): IntelligentRepeatMattingDetector {
            return IntelligentRepeatMattingDetector(
                nativeCreate(
                    context.assets,
                    "image_intelligent_matting.aiboost".toByteArray(),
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
            orgImg: Bitmap,
            maskImg: Bitmap,
            circleImg: Bitmap,
            segmentData: String,
            markArray: String
        ): Bitmap?
    }

    override fun deinit(handle: Long) {
        nativeClose(handle)
    }

    fun process(
        orgImg: Bitmap,
        maskImg: Bitmap,
        circleImg: Bitmap,
        segmentData: String,
        markArray: String
    ): Bitmap? {
        // A null result can mean either that the detector is closed or that the native call
        // returned null.
        if (closed) {
            Log.w("IntelligentRepeatMattingDetector", "detector is destroy, return empty")
            return null
        }
        return nativeDetect(nativeHandle, orgImg, maskImg, circleImg, segmentData, markArray)
    }
}
