/*
 * Binds the "image_cloud" model to FrameDetector with a bitmap input slot and a generic frame
 * output slot, and passes the base class a two-entry memory pool configuration.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameOutputSlot

class ImageCloudDetector(context: Context
) : FrameDetector<BitmapInputSlot, FrameOutputSlot>(context, "image_cloud") {

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(2 * 1024, 2 * 1024)
    }
    companion object;
}
