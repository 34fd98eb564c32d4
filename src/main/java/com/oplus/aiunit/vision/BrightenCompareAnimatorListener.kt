/*
 * Animator callback that ignores the animator it is given and hides the compare view on the
 * brighten component it wraps.
 */
package com.oplus.aiunit.vision

import android.animation.Animator
import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

class BrightenCompareAnimatorListener(private val component: BrightenCompareComponent) : (Animator) -> Unit {
  override operator fun invoke(it: Animator) {
    component.hideCompareView()
  }
}
