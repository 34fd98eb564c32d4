/*
 * Registers a frame detector under the name "doc_rectification" that takes a bitmap input slot,
 * gives a plain frame output slot and sets its own memory pool values.
 */
package com.oplus.aiunit.vision.detector.doc

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameOutputSlot

class DocRectificationDetector(context: Context) :
    FrameDetector<BitmapInputSlot, FrameOutputSlot>(context, "doc_rectification") {

    companion object;

    override fun getConfigMemoryPool(): IntArray {
        // Both values are 1024 here, smaller than the chart classifier's pool.
        return intArrayOf(1024, 1024)
    }

    override fun createInputSlot(): BitmapInputSlot {
        // Each call builds a new slot bound to this detector.
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }
}
