/*
 * Smoothly scrolls the sliding show indicator to a given position as an (Int) -> Unit callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.slidingshow_page.ui.segment.SlidingShowIndicatorSection

class SlidingIndicatorScroller(
    private val section: SlidingShowIndicatorSection,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        section.indicator.smoothScrollToItem(position)
    }
}
