package com.oplus.aiunit.vision

import android.animation.Animator
import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

/**
 * Animator callback that shows the brighten compare view, ignoring which animator it was given.
 */
private class ShowCompareViewOnAnimEnd(private val component: BrightenCompareComponent) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        component.showCompareView()
    }
}
