/*
 * Runs interactive segmentation through ImageInteractiveSegDetector. process places the original
 * picture as the target bitmap and the second bitmap under the name "mask" in one input slot, runs
 * the detector inside runAction and returns the output bitmap. Both inputs are logged before work
 * starts, and the result is logged after.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.detector.ImageInteractiveSegDetector

class ImageInteractiveSegClient(context: Context) : AIConnector<FrameInputSlot, FrameOutputSlot>(
    context, ImageInteractiveSegDetector(context), CLIENT_NAME
) {
    fun process(orgImg: Bitmap, circleImg: Bitmap): Bitmap? {
        return runAction(object : Action<Bitmap?> {
            override fun run(): Bitmap? {
                var result: Bitmap? = null
                AILog.i(TAG, "start image interactive seg.")
                AILog.i(
                    TAG,
                    "process orgImg = " + orgImg.toSimpleString() + " , circleImg = " + circleImg.toSimpleString()
                )
                val mInputSlot: FrameInputSlot = detector.createInputSlot()
                val mBaseParam = mInputSlot.setTargetBitmap(
                    orgImg,
                    true
                )
                // Only a zero code from setTargetBitmap lets the mask be attached and the detector
                // run; otherwise result stays null, and that null is both logged and returned.
                if (mBaseParam == 0) {
                    mInputSlot.setBitmap(
                        circleImg,
                        "mask",
                        true
                    )
                    val outputSlot: FrameOutputSlot = detector.createOutputSlot()
                    detector.process(mInputSlot, outputSlot)
                    result = outputSlot.outputBitmap
                }
                AILog.i(
                    TAG,
                    "process result = " + (if (result == null) null else result!!.toSimpleString())
                            + " "
                )
                return result
            }

            // Passes failures straight to the base Action, so the value returned on error is
            // whatever that default gives.
            override fun failure(code: ErrorCode, msg: String): Bitmap? {
                return super.failure(code, msg)
            }
        })
    }

    companion object {
        private const val CLIENT_NAME = "ImageInteractiveSegClient"
    }
}
