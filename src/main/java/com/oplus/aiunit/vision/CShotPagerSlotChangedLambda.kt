/*
 * Tells the CShot pager adapter that a slot changed, ignoring null slots and doing nothing while
 * the section has no adapter.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection

final class CShotPagerSlotChangedLambda(private val section: CShotPagerSection) : Function1<Int?, Unit> {

    override fun invoke(slot: Int?) {
        if (slot == null) return
        val adapter = this.section.pagerAdapter
        adapter?.notifySlotChanged(slot)
    }
}
