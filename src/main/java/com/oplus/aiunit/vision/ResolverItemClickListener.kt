/*
 * Click listener tied to one adapter position. On click it forwards that position to the adapter's
 * itemClickListener and does nothing if none is set.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.sharepage.sendbyapp.BaseResolverRecyclerAdapter

class ResolverItemClickListener(private val adapter: BaseResolverRecyclerAdapter, private val position: Int, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.mode) {
            0 -> {
                // The position is fixed at construction, so a moved item still reports its
                // bind-time position.
                this.adapter.itemClickListener?.onItemClick(this.position)
            }
            else -> {
                this.adapter.itemClickListener?.onItemClick(this.position)
            }
        }
    }
}
