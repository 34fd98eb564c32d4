/*
 * Runs the fixed "image_layout_analysis" detector on bitmap input: the two factories give a
 * BitmapInputSlot for the submitted image and a plain FrameOutputSlot for results, both bound
 * here.
 */
package com.oplus.aiunit.vision.detector.layout

import android.content.Context

import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameOutputSlot

class LayoutAnalysisDetector(context: Context) : FrameDetector<BitmapInputSlot, FrameOutputSlot>(context, "image_layout_analysis") {
    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    companion object;
}
