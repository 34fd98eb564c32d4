/*
 * Runs passer-by recognition: a photo, its segmentation mask and SegmentData go to a
 * PasserbyRecognitionDetector, and the output slot turns the detector's error code into a
 * PasserbyRecognitionResult. The raw JSON from the last run is also kept in jsonResult for callers
 * that want the unparsed form.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.PasserbyRecognitionResult
import com.oplus.aiunit.eraser.data.SegmentData
import com.oplus.aiunit.eraser.detector.PasserbyRecognitionDetector
import com.oplus.aiunit.eraser.slot.PasserbyRecognitionOutputSlot

class PasserbyRecognitionClient(context: Context) :
    AIConnector<FrameInputSlot, PasserbyRecognitionOutputSlot>(
        context,
        PasserbyRecognitionDetector(context),
        "PasserbyRecognitionClient"
    ) {
    /**
     * Starts empty and is overwritten each time processStage reaches detector.process; a call that
     * stops earlier leaves the previous value in place.
     */
    var jsonResult: String = ""
        private set

    fun processStage(bitmap: Bitmap, segmentMask: Bitmap, segmentData: SegmentData): PasserbyRecognitionResult? {
        return runAction(object : Action<PasserbyRecognitionResult> {
            override fun run(): PasserbyRecognitionResult? {
                val inputSlot = detector.createInputSlot()
                val outputSlot = detector.createOutputSlot() as PasserbyRecognitionOutputSlot

                inputSlot.setTargetBitmap(bitmap)
                inputSlot.setBitmap(segmentMask, "maskImage", true)
                // The segment data is serialized to JSON and carried on the input slot next to the
                // two bitmaps.
                inputSlot.setJsonSource(segmentData.toJson())
                AILog.d(TAG, "segmentData = ${inputSlot.jsonSource}")

                var errorCode = detector.process(inputSlot, outputSlot)
                jsonResult = outputSlot.jsonResult
                AILog.d(TAG, "jsonResult = ${jsonResult}")

                // The detector's status code is handed to getResult, so the returned result is
                // built from both the output slot and that code.
                return outputSlot.getResult(errorCode.value())
            }
        })
    }

    companion object {
    }
}
