/*
 * Forwards a click on a horizontal scroll item to the adapter's item listener, passing the
 * holder's binding adapter position.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.sharepage.widget.HorizontalScrollItemAdapter

class HorizontalItemClickListener(val adapter: HorizontalScrollItemAdapter,
                                  val holder: HorizontalScrollItemAdapter.HorizontalScrollItemHolder,
                                  val eventType: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Event type 0 takes the first extension and any other value takes the second, but both
        // report the same position to itemListener, so the outcome is the same.
        when (eventType) {
            0 -> (adapter).bindClickEvent(holder)
            else -> (adapter).bindHolderClickEvent(holder)
        }
    }

    fun HorizontalScrollItemAdapter.bindClickEvent(holder: HorizontalScrollItemAdapter.HorizontalScrollItemHolder) {
        // itemListener may be null, in which case the click is dropped; the position is read at
        // click time, not when the listener was built.
        itemListener?.onItemClick(holder.bindingAdapterPosition)
    }

    fun HorizontalScrollItemAdapter.bindHolderClickEvent(holder: HorizontalScrollItemAdapter.HorizontalScrollItemHolder) {
        itemListener?.onItemClick(holder.bindingAdapterPosition)
    }
}
