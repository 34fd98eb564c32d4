package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineSection
import com.oplus.gallery.photopager.viewpager.widget.ViewPager

/**
 * Registers the given page change callback on the section's photo pager section, if there is one.
 */
class PageChangeCallbackRegistrar(private val section: PhotoThumbLineSection) :
    Function1<ViewPager.OnPageChangeCallback, Unit> {
    /**
     * Does nothing when there is no photo pager section; the callback is then neither registered
     * nor kept.
     */
    override fun invoke(callback: ViewPager.OnPageChangeCallback) {
        section.getPhotoPagerSection()?.registerOnPageChangeCallback(callback)
    }
}
