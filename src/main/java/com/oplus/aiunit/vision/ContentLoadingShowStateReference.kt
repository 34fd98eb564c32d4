/*
 * Adapts a Boolean callback to the section, passing each change in content-loading visibility to
 * it unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class ContentLoadingShowStateReference(private val section: PhotoLnSSection) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        section.onContentLoadingShowStateChanged(show)
    }
}
