/*
 * No-argument callback that reports a swipe as interrupted whenever the section reports user input
 * as blocked.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private class SwipingInterruptedQuery(private val section: PhotoPagerSection) : () -> Boolean {

    override fun invoke(): Boolean {
        return section.isUserInputBlocked()
    }
}
