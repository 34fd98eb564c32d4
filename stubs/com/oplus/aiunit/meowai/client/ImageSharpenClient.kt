// Stand-in for the AI service SDK's on-device sharpen client: runs the first commit's
// ImageSharpenDetector over one bitmap and hands back the "result" bitmap, or null on failure
// (no AI service is present here, so the detector reports unsupported and process gives null).
package com.oplus.aiunit.meowai.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.meowai.detector.ImageSharpenDetector

class ImageSharpenClient(context: Context) :
    AIConnector<BitmapInputSlot, FrameOutputSlot>(context, ImageSharpenDetector(context), "ImageSharpenClient") {

    inner class ImageSharpenAction(private val bitmap: Bitmap) : Action<Bitmap> {
        override fun run(): Bitmap? {
            val input = detector.createInputSlot()
            if (input.setValue(bitmap, true, true) != 0) {
                AILog.e(TAG, "ImageSharpenAction: set bitmap failed")
                return null
            }
            val output = detector.createOutputSlot()
            val error = detector.process(input, output)
            return if (error == ErrorCode.kErrorNone) output.getBitmap("result") else null
        }
    }

    /** Sharpens [bitmap] on the device; null when the service is missing or the run fails. */
    fun process(bitmap: Bitmap): Bitmap? = runAction(ImageSharpenAction(bitmap))
}
