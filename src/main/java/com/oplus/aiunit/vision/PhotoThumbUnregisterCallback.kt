/*
 * Unregisters the given page change callback from the section's photo pager. Nothing happens when
 * the section has no pager section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineSection
import com.oplus.gallery.photopager.viewpager.widget.ViewPager

class PhotoThumbUnregisterCallback(val section: PhotoThumbLineSection) : Function1<ViewPager.OnPageChangeCallback, Unit> {
    override fun invoke(callback: ViewPager.OnPageChangeCallback) {
        section.getPhotoPagerSection()?.unregisterOnPageChangeCallback(callback)
    }
}
