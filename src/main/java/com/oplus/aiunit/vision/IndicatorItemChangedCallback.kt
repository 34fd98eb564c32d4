/*
 * Turns a position callback into a notifyItemChanged call on the indicator adapter, so only that
 * one item is rebound.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorAdapter

internal class IndicatorItemChangedCallback(private val adapter: CShotIndicatorAdapter) : (Int) -> Unit {
    override fun invoke(position: Int) {
        adapter.notifyItemChanged(position)
    }
}
