/*
 * Callback that hands each slot and user-scroll flag to the section, which decides whether the
 * pager swipe is interrupted.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private class SwipingPagerInterruptingHandler(private val section: PhotoPagerSection) : (Int, Boolean) -> Boolean {

    override fun invoke(slot: Int, isUserScrolled: Boolean): Boolean {
        return section.onSwipingPagerInterrupting(slot, isUserScrolled)
    }
}
