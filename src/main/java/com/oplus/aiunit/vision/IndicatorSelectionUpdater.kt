package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorSection

/**
 * Marks the indicator arrow as selected when the received count is positive.
 */
internal class IndicatorSelectionUpdater(private val section: CShotIndicatorSection) :
    (Int?) -> Unit {
    /**
     * A null size throws here. A zero or negative size clears the selection.
     */
    override operator fun invoke(size: Int?) {
        section.arrowView?.isSelected = size!! > 0
    }
}
