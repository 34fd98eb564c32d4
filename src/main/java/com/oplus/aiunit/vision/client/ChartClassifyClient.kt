/*
 * Asks the chart classify detector about a bitmap through the connector's runAction. The answer is
 * the boolean named result_data, read from the parameter package of the output frame.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.detector.doc.ChartClassifyDetector

class ChartClassifyClient(context: Context) :
    AIConnector<BitmapInputSlot, FrameOutputSlot>(context, ChartClassifyDetector(context), TAG) {

    companion object {
        private const val TAG = "ChartClassifyClient"
    }

    fun process(
        bitmap: Bitmap
    ): Boolean? {
        AILog.d(TAG, "process()")
        return runAction(
            object : Action<Boolean> {
                override fun run(): Boolean? {
                    var result: Boolean? = null
                    val inputSlot: BitmapInputSlot = detector.createInputSlot() as BitmapInputSlot
                    // The output slot is created only after setValue returns 0, so a rejected
                    // bitmap never reaches the detector.
                    val setResult = inputSlot.setValue(bitmap, true, true)
                    if (setResult == 0) {
                        val outputSlot: FrameOutputSlot =
                            detector.createOutputSlot() as FrameOutputSlot
                        detector.process(inputSlot, outputSlot)
                        result = outputSlot.framePackage?.paramPackage
                            ?.getParamBoolean("result_data")
                        // Logs the answer, including null, only on the path where the detector
                        // ran.
                        AILog.d(TAG, "process() result = ${result}")
                    }
                    return result
                }
            }
        )
    }

}
