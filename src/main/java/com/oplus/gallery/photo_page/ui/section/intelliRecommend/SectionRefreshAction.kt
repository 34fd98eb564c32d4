/*
 * A function object that calls adaptScreen on the given section each time it is invoked.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

class SectionRefreshAction(private val section: PhotoIntelliFuncSection) : () -> Unit {
    override fun invoke() {
        section.adaptScreen()
    }
}
