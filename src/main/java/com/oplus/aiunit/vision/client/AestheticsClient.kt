/*
 * Scores a bitmap with the aesthetics detector inside the connector's runAction. Input and output
 * slots are created fresh for every call, and the result is 0 whenever no score is produced.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.vision.detector.picture.AestheticsDetector
import com.oplus.aiunit.vision.slot.picture.ScoreOutputSlot

class AestheticsClient(context: Context) : AIConnector<BitmapInputSlot, ScoreOutputSlot>(
    context,
    AestheticsDetector(context),
    TAG
) {
    companion object {
        private const val TAG = "AestheticsClient"
    }

    /**
     * JvmOverloads gives Java callers a one-argument form in which isNeedUpdate is false.
     */
    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        isNeedUpdate: Boolean = false
    ): Float {
        return runAction(object : Action<Float> {
            override fun run(): Float {
                var score = 0f
                val inputSlot: BitmapInputSlot = detector.createInputSlot() as BitmapInputSlot
                val outputSlot: ScoreOutputSlot = detector.createOutputSlot() as ScoreOutputSlot
                // The detector runs only when setValue returns 0. Any other code leaves the score
                // at 0, and a null from runAction also becomes 0.
                if (inputSlot.setValue(bitmap, isNeedUpdate) == 0) {
                    detector.process(inputSlot, outputSlot)
                    score = outputSlot.score
                }
                return score
            }
        }) ?: 0f
    }
}
