/*
 * Forwards each page background alpha value from the pager, unchanged, to the page management view
 * model.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

class PageBackgroundAlphaListener(private val pageSection: PhotoPagerSection) : (Float) -> Unit {
    override fun invoke(alpha: Float) {
        with(pageSection) {
            sectionPage.pageViewModel.pageManagement.changePageBackgroundAlpha(alpha)
        }
    }
}
