/*
 * Function object that forwards each call to the section's trackOnHandUp.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

class HandUpTrackLambda(private val section: PhotoLnSSection) : () -> Unit {
    override fun invoke() {
        section.trackOnHandUp()
    }
}
