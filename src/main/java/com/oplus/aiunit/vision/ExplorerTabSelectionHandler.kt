/*
 * Opens the person or location album set screen when tab 0 or 1 is selected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.explorepage.ExplorerTabFragment
import com.oplus.gallery.standard_lib.ui.util.ClickUtil

class ExplorerTabSelectionHandler(private val fragment: ExplorerTabFragment) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Taps are dropped whenever ClickUtil reports the click as not allowed.
        if (!ClickUtil.clickable()) return
        // Indices other than 0 and 1 do nothing.
        when (index) {
            0 -> {
                fragment.startPersonAlbumSetFragment()
            }

            1 -> {
                fragment.startLocationAlbumSetFragment()
            }
        }
    }
}
