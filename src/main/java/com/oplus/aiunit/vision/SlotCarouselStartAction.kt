/*
 * Resets the carousel's playback, then gives its timer a timing of 200 with a focus action built
 * with true for the same view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselView

class SlotCarouselStartAction(val slotCarouselView: SlotCarouselView) :
    Function0<Unit> {
    override fun invoke() {
        slotCarouselView.resetPlayback()
        slotCarouselView.carouselTimer.setTiming(
            200L,
            SlotCarouselFocusAction(true, slotCarouselView)
        )
    }
}
