/*
 * Forwards a header click to the binding's item callback, passing clickAction 0 or 1 through
 * unchanged and every other value as 2.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.coloros.gallery3d.app.sidepane.ui.SidePaneHeaderViewDataBinding

internal class SidePaneHeaderClickListener(
    private val header: SidePaneHeaderViewDataBinding,
    private val clickAction: Int,
) : View.OnClickListener {

    /**
     * Nothing happens when the callback is null; for example, clickAction 5 or -1 both invoke the
     * callback with 2.
     */
    override fun onClick(view: View?) {
        // The click action is passed on as the header item index
        when (clickAction) {
            0 -> header.onHeaderItemClickCallback?.invoke(0)

            1 -> header.onHeaderItemClickCallback?.invoke(1)

            else -> header.onHeaderItemClickCallback?.invoke(2)
        }
    }
}
