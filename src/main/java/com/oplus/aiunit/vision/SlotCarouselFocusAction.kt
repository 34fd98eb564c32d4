/*
 * When invoked, advances the carousel's focus index by one if next is true, then starts multi-loop
 * play in either case.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselView

class SlotCarouselFocusAction(private val next: Boolean, private val view: SlotCarouselView) : Function0<Unit> {
    override fun invoke() {
        if (next) {
            view.focusSourceIndex = view.focusSourceIndex + 1
        }
        view.startMultiLoopPlay()
    }
}
