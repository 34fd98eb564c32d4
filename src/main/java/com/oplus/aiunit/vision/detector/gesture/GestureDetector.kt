/*
 * Detects gestures on frames, using "gesture_detection" unless the caller passes another name.
 * Results arrive in a GestureOutputSlot bound to this detector, and the input slot comes from
 * FrameDetector unchanged.
 */
package com.oplus.aiunit.vision.detector.gesture

import android.content.Context

import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.vision.slot.gesture.GestureOutputSlot

import kotlin.jvm.JvmOverloads

class GestureDetector @JvmOverloads constructor(
    context: Context,
    detectName: String? = "gesture_detection"
) : FrameDetector<FrameInputSlot, GestureOutputSlot>(context, detectName) {
    override fun createOutputSlot(): GestureOutputSlot {
        return GestureOutputSlot(this)
    }

    companion object;
}
