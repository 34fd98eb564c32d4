/*
 * Binds the frame detector base to the privacy_mosaic unit name, creating bitmap input slots tied
 * to this detector and leaving output slots to the base class.
 */
package com.oplus.aiunit.open.pixelate

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameOutputSlot

class PixelateDetector(context: Context?) : FrameDetector<BitmapInputSlot, FrameOutputSlot>(context, "privacy_mosaic") {

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return super.createOutputSlot()
    }

    companion object {
    }

}
