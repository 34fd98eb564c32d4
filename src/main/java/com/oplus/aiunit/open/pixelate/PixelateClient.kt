/*
 * Sends one bitmap with JSON parameters through a PixelateDetector and returns the detector's JSON
 * result text. request wraps the work in an AIConnector action: a fresh input slot is filled, a
 * fresh output slot is created, process runs, and the output's jsonResult is returned. On failure
 * the base Action handling decides the result.
 */
package com.oplus.aiunit.open.pixelate

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog

class PixelateClient(context: Context) : AIConnector<BitmapInputSlot, FrameOutputSlot>(context, PixelateDetector(context), "PixelateClient") {

    fun request(bitmap: Bitmap?, jsonSource: String?): String? = runAction(
        object : Action<String> {
            override fun run(): String? {
                val inputSlot = detector.createInputSlot()

                // A null bitmap is allowed, and the slot is then sent with only the JSON source
                // and the package name.
                bitmap?.run {
                    AILog.i(TAG, " bitmap " + bitmap)
                    inputSlot.setValue(bitmap, false)
                }
                inputSlot.setJsonSource(jsonSource)
                inputSlot.setCustomParam("context", context.packageName)
                val outputSlot = detector.createOutputSlot()
                detector.process(inputSlot, outputSlot)
                AILog.i(TAG, " jsonStr " + jsonSource + " output " + outputSlot.jsonResult)
                return outputSlot.jsonResult
            }

            override fun failure(code: ErrorCode, desc: String): String? {
                return super.failure(code, desc)
            }
        }
    )

    companion object {
    }
}
