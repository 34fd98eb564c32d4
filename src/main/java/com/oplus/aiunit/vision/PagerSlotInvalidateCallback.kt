/*
 * Invalidates one pager slot by index. The Boolean argument is ignored, and nothing happens while
 * the section has no pager adapter.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection

class PagerSlotInvalidateCallback(private val section: CShotPagerSection) : (Int, Boolean) -> Unit {
    override fun invoke(slotIndex: Int, unused: Boolean) {
        section.pagerAdapter?.notifySlotInvalidate(slotIndex)
    }
}
