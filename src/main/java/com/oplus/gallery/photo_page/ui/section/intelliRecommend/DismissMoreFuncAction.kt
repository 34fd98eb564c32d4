/*
 * Each call runs dismissMoreFunc(false) on the section's funcAdapter, and does nothing while
 * funcAdapter is null.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

class DismissMoreFuncAction(private val section: PhotoIntelliFuncSection) : () -> Unit {
    override fun invoke() {
        section.funcAdapter?.dismissMoreFunc(false)
    }
}
