/*
 * Singleton that builds the message logged when a swipe status update is skipped before the pager
 * exists.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data object SwipeUpdateUninitializedLog: () -> String {
    override fun invoke(): String {
        return "[updatePagerSwipeableStatus] ignore, photoPager not initialized"
    }
}
