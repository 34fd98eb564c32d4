/*
 * Deferred task that, when run, reports an enter-from-picked-page tracking event through the
 * fragment's page view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.PhotoFragment

internal class TrackPickedEnterEvent(
    private val fragment: PhotoFragment
) : () -> Unit {
    override fun invoke() {
        fragment.pageViewModel.track.trackEnterEventFromPickedPage()
    }
}
