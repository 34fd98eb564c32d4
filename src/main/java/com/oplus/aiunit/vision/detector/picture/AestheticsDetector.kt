package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.picture.ScoreOutputSlot

/**
 * An AI detector class that evaluates the aesthetics of an image.
 *
 * This class extends the FrameDetector and takes a Bitmap as input and outputs a ScoreOutputSlot
 * containing the result of the aesthetics evaluation.
 */
class AestheticsDetector(context: Context) :
    FrameDetector<BitmapInputSlot, ScoreOutputSlot>(context, "image_aesthetics") {

    // Creates an output slot of type ScoreOutputSlot for storing the aesthetics score.
    override fun createOutputSlot(): ScoreOutputSlot {
        // Each call returns a new slot bound to this detector.
        return ScoreOutputSlot(this)
    }

    // Creates an input slot of type BitmapInputSlot for providing the input image data.
    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    // Defines the memory pool configuration for the detector.
    override fun getConfigMemoryPool(): IntArray {
        // Two pool entries of 1024 each. Other detectors in this package return longer lists, so
        // the length and sizes are set per detector rather than fixed.
        return intArrayOf(1024, 1024)
    }

    companion object;
}
