/*
 * Click handler for a SidePaneFragment in which the type selects the action. Each action has its
 * own guard: edit state blocks the drawer toggle, sliding or a fast double click blocks entering
 * selection, and only a fast double click blocks exiting.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.coloros.gallery3d.app.sidepane.SidePaneEventType
import com.coloros.gallery3d.app.sidepane.ui.SidePaneFragment
import com.coloros.gallery3d.app.sidepane.ui.SidePaneLayout
import com.oplus.gallery.basebiz.sidepane.isSliding
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

public class SidePaneClickListener(fragment: SidePaneFragment, type: Int) : View.OnClickListener {
    private val fragment: SidePaneFragment
    private val type: Int
    init {
        this.fragment = fragment
        this.type = type
    }

    public override fun onClick(view: View) {
        // Type 0 toggles the drawer, 1 enters selection mode, any other type exits it.
        when (this.type) {
            0 -> {
                val sidePaneLayout: SidePaneLayout? = this.fragment.sidePaneLayout
                // A null layout or a layout in edit state ignores the click entirely.
                if (sidePaneLayout != null && !sidePaneLayout.isInEditState) {
                    // isDrawerOpening sets the direction: while it is true the click closes the
                    // drawer, otherwise it opens it.
                    if (sidePaneLayout.isDrawerOpening) {
                        sidePaneLayout.close()
                    } else {
                        sidePaneLayout.open()
                    }
                }
            }
            1 -> {
                val sidePaneFragment: SidePaneFragment = this.fragment
                // The sliding check runs first, so isFastDoubleClick is consulted only when the
                // pane is not sliding.
                if (!sidePaneFragment.getSidePaneAccessor().isSliding() && !DoubleClickUtils.isFastDoubleClick()) {
                    sidePaneFragment.enterSelectionMode()
                    // After entering selection mode, the event listener receives EXIT_EDIT_MODE; a
                    // null listener skips only this notification.
                    sidePaneFragment.sidePaneEventListener?.onSidePaneEvent(SidePaneEventType.EXIT_EDIT_MODE)
                }
            }
            else -> {
                // Exiting has no sliding check; only a fast double click stops it.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    this.fragment.exitSelectionMode()
                }
            }
        }
    }
}
