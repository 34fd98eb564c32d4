/*
 * Pairs the "image_classify" model with a BitmapInputSlot for input and a SubjectOutputSlot for
 * results.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context

import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.picture.SubjectOutputSlot

class SubjectDetector(context: Context) :
    FrameDetector<BitmapInputSlot, SubjectOutputSlot>(context, "image_classify") {
    companion object {
    }

    /**
     * Exposes the constructor context as a public read-only property.
     */
    val context: Context = context
    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): SubjectOutputSlot {
        return SubjectOutputSlot(this)
    }
}
