/*
 * Runs the fixed "image_layout_pre_classify" detector on bitmaps: BitmapInputSlot carries the
 * image and a plain FrameOutputSlot receives the result. It sets no parameters or version checks
 * of its own.
 */
package com.oplus.aiunit.vision.detector.layout

import android.content.Context

import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameOutputSlot

class LayoutPreClassifyDetector(context: Context) : FrameDetector<BitmapInputSlot, FrameOutputSlot>(context, "image_layout_pre_classify") {
    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    companion object;
}
