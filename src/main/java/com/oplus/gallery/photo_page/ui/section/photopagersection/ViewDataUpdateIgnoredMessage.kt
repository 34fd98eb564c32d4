/*
 * Builds the log text for an ignored view data update, putting the incoming item data beside the
 * item view data the slot holds.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.strategy.StateReply

class ViewDataUpdateIgnoredMessage(
    private val itemData: PhotoItemViewData, private val proxy: PhotoSlotLoadingProxy, private val stateReply: StateReply) : () -> String {
    override fun invoke(): String {
        return buildString {
            append("[tryUpdateViewData] ignore. itemData:")
            append(itemData)
            append(", slotViewData.itemViewData:")
            // Read at invoke time through getOrCreateSlotViewData, not captured at construction.
            append(proxy.getOrCreateSlotViewData(stateReply).itemViewData)
        }
    }
}
