/*
 * Observes values for a PhotoOliveSection and dispatches by kind. Kind 0 treats each value as a
 * page transition state. Every other kind passes the value as a nullable Boolean to the section's
 * BooleanStateHandler.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Observer

import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class OliveObserver(
    private val section: PhotoOliveSection,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // For nonzero kinds the value must be a Boolean or null, or the cast throws.
        when (kind) {
            0 -> {
                section.run {
                    // Only the state with ordinal 2 acts, applying SlotRendererAction to each slot
                    // renderer when a pager section is found; null and other states do nothing.
                    when ((t as PhotoPageManagementViewModel.PageTransitionState?)?.ordinal) {
                        2 -> {
                            findPagerSection()?.foreachSlotRenderer(PhotoOliveSection.SlotRendererAction)
                        }

                        else -> Unit
                    }
                }
            }

            else -> PhotoOliveSection.BooleanStateHandler.handle(section, t as Boolean?)
        }
    }
}
