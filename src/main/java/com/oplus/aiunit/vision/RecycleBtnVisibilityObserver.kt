/*
 * Ignores the Boolean it receives and has the section recompute the recycle button visibility on
 * each call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection

class RecycleBtnVisibilityObserver(private val section: PhotoFunctionalSection) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = section.updateRecycleBtnVisibility()
}
