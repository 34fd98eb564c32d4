/*
 * Exits the CShotFragment that hosts the pager section when invoked with true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.CShotFragment
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection

class ExitCShotFragmentAction(private val section: CShotPagerSection) : (Boolean) -> Unit {
    override fun invoke(physicalEdgeInteraction: Boolean) {
        // False does nothing; the cast throws ClassCastException if the section's page is not a
        // CShotFragment.
        if (physicalEdgeInteraction) {
            (section.sectionPage.pageInstance as CShotFragment).exitCurrentFragment()
        }
    }
}
