/*
 * Layout listener for the send-media fragment. Kind 0 refreshes the fragment's layout when the
 * view's height changes, and any other kind forwards every layout event to the shared refresh
 * handler.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.sharepage.OnLayoutChangeListenerProvider
import com.oplus.gallery.sharepage.SendMediaFragment

class LayoutChangeListener(private val fragment: SendMediaFragment, private val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // For any kind other than 0, a null view returns early and nothing is forwarded.
        when (kind) {
            0 -> {
                // Only react when the height actually changed
                val h = bottom - top
                // For example, new bounds with top 100 and bottom 900 give a height of 800, which
                // triggers refreshLayout(800) unless the old bounds were also 800 tall.
                if (h != oldBottom - oldTop) {
                    fragment.refreshLayout(h)
                }
            }
            else -> OnLayoutChangeListenerProvider.onLayoutChangeForRefresh(fragment, v ?: return, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }
}
