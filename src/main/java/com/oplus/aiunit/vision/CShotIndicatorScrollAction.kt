/*
 * Scrolls the section's indicator smoothly to the given index, and does nothing while the
 * indicator is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorSection

internal class CShotIndicatorScrollAction(
    private val section: CShotIndicatorSection,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        section.indicator?.smoothScrollToItem(index)
    }
}
