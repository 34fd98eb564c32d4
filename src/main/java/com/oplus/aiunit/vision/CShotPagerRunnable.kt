/*
 * Deferred task for a continuous-shot pager section whose job is fixed by the kind given at
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection
import com.oplus.gallery.foundation.util.debug.GLog

class CShotPagerRunnable(
  private val section: CShotPagerSection,
  private val kind: Int
) : Runnable {
    override fun run() {
        // kind 0 restores the pager layout's translation Z, any other kind refreshes the pager adapter
        when (kind) {
            0 -> {
                val pagerLayout = section.pagerLayout
                if (pagerLayout != null) {
                    // Restores the translation Z the section saved before zooming; a null layout
                    // makes this run do nothing.
                    pagerLayout.setTranslationZ(section.preZoomTranslationZ)
                    return
                }
                return
            }

            else -> {
                GLog.d(
                    "CShotPagerSection",
                    "[setupPagerAdapter] notifyDataSetChanged, currentSlot=${section.getCurrentFocus()}"
                )
                section.pagerAdapter?.notifyDataSetChanged()
                // A new listener instance is built on each run and attached after the adapter
                // refresh; a null adapter or pager skips that call.
                section.pager?.addOnLayoutChangeListener(
                    CShotPagerSection.NotifyDataSetChangedLayoutListener(
                        section
                    )
                )
                return
            }
        }
    }
}
