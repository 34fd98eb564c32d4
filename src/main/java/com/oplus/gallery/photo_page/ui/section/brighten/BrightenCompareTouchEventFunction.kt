/*
 * Forwards each touch action code unchanged to the section's compare-button touch handler.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

private class BrightenCompareTouchEventFunction(private val section: PhotoBrightenSection) : (Int) -> Unit {

    override fun invoke(evenAction: Int) {
        section.onBrightenCompareButtonTouchEvent(evenAction)
    }
}
