/*
 * Each time it is invoked, returns the current maxCount of the layout's slSingleLine.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.explorepage.view.ExplorerCardLayout

class SingleLineMaxCountGetter(
    private val explorerCardLayout: ExplorerCardLayout,
) : () -> Int {
    override fun invoke(): Int = explorerCardLayout.slSingleLine.maxCount
}
