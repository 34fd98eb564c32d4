/*
 * Runs a multi-object model through FrameDetector with the base class's default input slot, an
 * object output slot and a four-entry memory pool configuration.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.vision.slot.picture.ObjectOutputSlot

class MultiObjectDetector @JvmOverloads constructor(
    context: Context,
    name: String = "multi_object_detection"
) : FrameDetector<FrameInputSlot, ObjectOutputSlot>(context, name) {

    override fun createOutputSlot(): ObjectOutputSlot {
        return ObjectOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(3 * 1024, 3 * 1024, 4 * 1024, 4 * 1024)
    }

    companion object;
}
