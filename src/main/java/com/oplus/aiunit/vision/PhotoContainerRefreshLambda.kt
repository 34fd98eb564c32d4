/*
 * Callback that refreshes the photo container section on every call; it never reads showMovedTip.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

class PhotoContainerRefreshLambda(private val photoContainerSection: PhotoContainerSection) :
    (Boolean?) -> Unit {
    override fun invoke(showMovedTip: Boolean?) {
        photoContainerSection.refresh()
    }
}
