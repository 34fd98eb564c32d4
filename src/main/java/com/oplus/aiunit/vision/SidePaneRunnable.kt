/*
 * Runs a side pane layout update chosen by mode.
 */
package com.oplus.aiunit.vision

import com.coloros.gallery3d.app.sidepane.ui.SidePaneLayout

internal class SidePaneRunnable(
    private val layout: SidePaneLayout,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 runs the config-change update; any other value, such as 1, updates the content
        // padding.
        when (mode) {
            0 -> SidePaneLayout.updateOnConfigChanged(layout)
            else -> layout.updateContentPadding()
        }
    }
}
