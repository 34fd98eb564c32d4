/*
 * Predicate that matches a bind-data request to the reply's slot by comparing slot indices;
 * TearDownOverlaysAction passes it to removeIf.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

/**
 * @return true if [PhotoSlotLoadingProxy.BindDataRequest.slotIndex] is equal to reply.photoSlot.slot
 */
internal class BindDataRequestSlotMatcher(
    private val reply: StateReply
) : (PhotoSlotLoadingProxy.BindDataRequest) -> Boolean {
    override fun invoke(it: PhotoSlotLoadingProxy.BindDataRequest) = it.slotIndex == reply.photoSlot.slot
}
