/*
 * Adapts the section's menu-action-state handler to a one-argument function, passing each state,
 * including null, straight through to the section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuActionState

class LnSMenuStateFunction(val section: PhotoLnSSection) : Function1<LnSMenuActionState?, Unit> {
    override fun invoke(menuActionState: LnSMenuActionState?) {
        section.onLnsMenuActionStateChanged(menuActionState)
    }
}
