/*
 * Defers an update of holder's item views from itemInfo together with secondHolder, so it can be
 * posted as a Runnable.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.sharepage.sendbyapp.ActionSendItemInfo
import com.oplus.gallery.sharepage.widget.HorizontalScrollItemAdapter.HorizontalScrollItemHolder

// Both modes run the same update
class HolderActionRunnable(
    private val holder: HorizontalScrollItemHolder,
    private val itemInfo: ActionSendItemInfo?,
    private val secondHolder: HorizontalScrollItemHolder,
    mode: Int
) : Runnable {
    override fun run() {
        // A null itemInfo is accepted at construction but throws NullPointerException here.
        holder.updateItemViews(itemInfo!!, secondHolder)
    }
}
