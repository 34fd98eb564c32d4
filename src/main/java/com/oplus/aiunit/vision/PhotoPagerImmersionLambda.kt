/*
 * Adapts a Boolean immersion callback by passing the flag straight to the pager section's
 * negateNextImmersionChange.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

class PhotoPagerImmersionLambda(private val view: PhotoPagerSection) : (Boolean) -> Unit {
    override fun invoke(immersive: Boolean) {
        this.view.negateNextImmersionChange(immersive)
    }
}
