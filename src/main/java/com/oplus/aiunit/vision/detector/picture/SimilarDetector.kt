/*
 * Pairs the "image_similar" model with bitmap input and a ScoreOutputSlot for results, and sets
 * its own memory pool config.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context

import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.picture.ScoreOutputSlot

class SimilarDetector(context: Context) :
    FrameDetector<BitmapInputSlot, ScoreOutputSlot>(context, "image_similar") {
    companion object {
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): ScoreOutputSlot {
        return ScoreOutputSlot(this)
    }

    /**
     * Two entries of 1024, the same values NearDupDetector returns.
     */
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024)
    }
}
