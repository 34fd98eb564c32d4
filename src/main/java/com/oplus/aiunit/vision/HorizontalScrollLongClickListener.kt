/*
 * Consumes every long click on a horizontal scroll item and reports the holder's current adapter
 * position to the adapter's item listener, if one is set. Both mode branches behave the same.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.sharepage.widget.HorizontalScrollItemAdapter

class HorizontalScrollLongClickListener(
    private val adapter: HorizontalScrollItemAdapter,
    private val holder: HorizontalScrollItemAdapter.HorizontalScrollItemHolder,
    private val mode: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (mode) {
            0 -> {
                val itemListener = adapter.itemListener
                if (itemListener != null) {
                    // The position is read when the click happens, not when the holder was bound.
                    itemListener.onItemLongClick(holder.bindingAdapterPosition)
                }
            }
            else -> {
                val itemListener = adapter.itemListener
                if (itemListener != null) {
                    itemListener.onItemLongClick(holder.bindingAdapterPosition)
                }
            }
        }
        return true
    }
}
