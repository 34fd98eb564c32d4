/*
 * Adapts the gesture's motion callback to an (Int) -> Boolean. It binds the stored boolean as the
 * second argument and reads motionCallback again on every call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.gesture.SlotGesture

class SwipeInterruptingCallback(
    private val gesture: SlotGesture,
    private val value: Boolean
) : (Int) -> Boolean {
    override fun invoke(p1: Int): Boolean = gesture.motionCallback.onSwipeInterrupting(p1, value)
}
