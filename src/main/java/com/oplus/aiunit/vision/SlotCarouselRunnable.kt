/*
 * Runnable whose mode picks the action: mode 0 refreshes the controller's focused indices from the
 * current layouter, and any other mode starts the carousel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselController

class SlotCarouselRunnable(private val controller: SlotCarouselController, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val list = controller.presentationHost.curPresentation().layouter.findFocusIndices()
                // Only notify when the focused indices actually changed
                if (controller.focusIndices != list) {
                    // The list is refilled in place, so the controller keeps its own list object.
                    controller.focusIndices.clear()
                    controller.focusIndices.addAll(list)
                    controller.notifyFocusIndicesChanged(list)
                }
            }

            else -> controller.startCarousel()
        }
    }
}
