/*
 * Callback that ignores its Float argument and tells the pager section to recompute the photo
 * pager size.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection

class SetUpPhotoPagerSizeAction(private val section: CShotPagerSection) : Function1<Float, Unit> {
    override fun invoke(p1: Float) {
        section.setUpPhotoPagerSize()
    }
}
