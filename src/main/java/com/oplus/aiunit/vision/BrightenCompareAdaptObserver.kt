/*
 * Re-adapts the component's compare view to the screen on each notification; the Boolean argument,
 * null included, is ignored, and nothing happens while compareView is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

class BrightenCompareAdaptObserver(val component: BrightenCompareComponent) : (Boolean?) -> Unit {
  override fun invoke(p1: Boolean?) {
    component.compareView?.let { view -> component.adaptScreen(view) }
  }
}
