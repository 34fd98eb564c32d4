/*
 * Adapts PhotoPagerSection.onPagerSelectionChanged to a (Int, Boolean) function, passing position
 * and flag unchanged to the section captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

/**
* 转发到PhotoPagerSection的onPagerSelectionChanged
*/
class PagerSelectionChangedRef (private val receiver: PhotoPagerSection) : (Int, Boolean) -> Unit {
    override fun invoke(position: Int, isTransitionFadeAnimFirstItemExchanging: Boolean) {
        receiver.onPagerSelectionChanged(position, isTransitionFadeAnimFirstItemExchanging)
    }

}
