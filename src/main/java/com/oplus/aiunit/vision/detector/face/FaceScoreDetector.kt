/*
 * Registers a frame detector named "face_score" that keeps the base input slot but produces face
 * results.
 */
package com.oplus.aiunit.vision.detector.face

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.vision.slot.face.FaceOutputSlot

class FaceScoreDetector(context: Context) :
    FrameDetector<FrameInputSlot, FaceOutputSlot>(context, "face_score") {
    companion object;

    override fun createOutputSlot(): FaceOutputSlot {
        // Replaces the base output slot with a FaceOutputSlot tied to this detector.
        return FaceOutputSlot(this)
    }
}
