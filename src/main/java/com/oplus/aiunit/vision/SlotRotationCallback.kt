/*
 * Passes each slot index it is given, with the fixed rotation captured at construction, to the
 * gesture's motion callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.gesture.SlotGesture

class SlotRotationCallback(
        private val gesture: SlotGesture,
        private val rotation: Float
) : (Int) -> Unit {
    @Override
    override fun invoke(slot: Int) {
        gesture.motionCallback.onSlotRotated(slot,rotation)
    }
}
