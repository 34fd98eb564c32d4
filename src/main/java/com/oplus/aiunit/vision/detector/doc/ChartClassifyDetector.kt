/*
 * Registers a frame detector under the name "chart_classify" that reads a bitmap input slot,
 * writes a plain frame output slot and sets its own memory pool values.
 */
package com.oplus.aiunit.vision.detector.doc

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameOutputSlot

class ChartClassifyDetector(context: Context) :
    FrameDetector<BitmapInputSlot, FrameOutputSlot>(context, "chart_classify") {

    companion object;

    override fun getConfigMemoryPool(): IntArray {
        // These two values replace the base detector's memory pool configuration.
        return intArrayOf(3072, 8192)
    }

    override fun createInputSlot(): BitmapInputSlot {
        // Each call builds a new slot bound to this detector.
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }
}
