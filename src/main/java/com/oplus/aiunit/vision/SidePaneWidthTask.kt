/*
 * Reacts to a side pane width change. It logs the old and new widths, then closes an open drawer
 * when drawerMode is 0 and the pane state is not visible. Finally it refreshes the content padding
 * and passes the new width to each registered state listener in order.
 */
package com.oplus.aiunit.vision

import com.coloros.gallery3d.app.sidepane.ui.SidePaneLayout
import com.oplus.gallery.foundation.util.debug.GLog

class SidePaneWidthTask(
    private val oldWidth: Int,
    private val newWidth: Int,
    private val drawerMode: Int,
    private val sidePaneLayout: SidePaneLayout
) : Runnable {

    override fun run() {
        GLog.d(
            "SidePaneLayout",
            "onDrawerWidthChanged  old=$oldWidth -> new=$newWidth , mode=$drawerMode, isOpen=${sidePaneLayout.isOpen}"
        )
        if (sidePaneLayout.drawerMode == 0 && !sidePaneLayout.state.isVisible()
            && sidePaneLayout.isOpen
        ) {
            sidePaneLayout.closeDrawer(sidePaneLayout.drawerView, false)
        }
        sidePaneLayout.updateContentPadding()
        sidePaneLayout.stateListeners.forEach {
            it.onSidePaneWidthChanged(newWidth)
        }
    }
}
