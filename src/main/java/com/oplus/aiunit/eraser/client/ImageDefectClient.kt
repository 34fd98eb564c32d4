/*
 * Runs defect analysis on a Bitmap through a DefectDetector. processStage builds an anonymous
 * action for runAction. That action sets the target bitmap, turns selected flag names into custom
 * parameters, runs the detector and converts its status into a DefectResult.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.DefectResult
import com.oplus.aiunit.eraser.detector.DefectDetector
import com.oplus.aiunit.eraser.slot.DefectOutputSlot

class ImageDefectClient(context: Context) : AIConnector<BitmapInputSlot, DefectOutputSlot>(context, DefectDetector(context), "ImageDefectClient") {

    companion object;

    /**
     * Only logs; it never stops a running action.
     */
    fun cancel() {
        AILog.d(TAG, "image defect cancel not support.")
    }

    fun processStage(bitmap: Bitmap, flag: List<String>): DefectResult? {
        return runAction(object : Action<DefectResult?> {
            override fun run(): DefectResult {
                val inputSlotBase = detector.createInputSlot()
                val inputSlot = inputSlotBase as BitmapInputSlot
                val outputSlotBase = detector.createOutputSlot()
                val outputSlot = outputSlotBase as DefectOutputSlot
                inputSlot.setTargetBitmap(bitmap)
                // Flags match by exact string. Names other than these two are ignored, and
                // repeating a name has no further effect.
                if (flag.indexOf("judgePasserby") != -1) {
                    inputSlot.setCustomParam("judgePasserby", "true")
                }
                if (flag.indexOf("judgeDegradation") != -1) {
                    inputSlot.setCustomParam("judgeDegradation", "true")
                }
                // The detector status is handed to getResult to build the returned DefectResult.
                val code = detector.process(inputSlot, outputSlot)
                AILog.d(TAG, "jsonResult = " + outputSlot.jsonResult)
                return outputSlot.getResult(code.value())
            }

            override fun failure(code: ErrorCode, msg: String): DefectResult? {
                return super.failure(code, msg)
            }
        })
    }
}
