/*
 * Wraps a BrightenCompareComponent as a function of DynamicVisibility, passing each visibility
 * value straight to updateBrightenCompareVisibility.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.DynamicVisibility
import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

internal class BrightenVisibilityCallback(
        private val component: BrightenCompareComponent
) : (DynamicVisibility) -> Unit {
    override fun invoke(visibility: DynamicVisibility) {
        component.updateBrightenCompareVisibility(visibility)
    }
}
