/*
 * Adapts the brighten compare view to the screen, and does nothing while the component has no
 * compare view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

class AdaptBrightenCompareScreen(
    private val component: BrightenCompareComponent
) : () -> Unit {

    override fun invoke() {
        component.compareView?.let {
            component.adaptScreen(it)
        }
    }
}
