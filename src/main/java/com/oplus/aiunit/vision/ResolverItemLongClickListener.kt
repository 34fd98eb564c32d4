/*
 * Forwards a long click on a resolver list item to the adapter's item click listener for the
 * stored position, and always reports the click as consumed.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.sharepage.sendbyapp.BaseResolverRecyclerAdapter

class ResolverItemLongClickListener(
    private val adapter: BaseResolverRecyclerAdapter,
    private val position: Int,
    private val kind: Int,
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (kind) {
            0 -> {
                // Returns true even when no listener is set, so the long click is consumed either
                // way.
                val listener = adapter.itemClickListener ?: return true
                listener.onItemLongClick(position)
                return true
            }
            else -> {
                val listener = adapter.itemClickListener ?: return true
                listener.onItemLongClick(position)
                return true
            }
        }
    }
}
