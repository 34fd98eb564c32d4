/*
 * Clears a presentation's placeholder by setting it to null, as a reusable function object.
 */
package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

internal object PlaceHolderClearer : (BasePresentation<*>) -> Unit {
    override fun invoke(it: BasePresentation<*>) {
        it.placeHolder = null
    }
}
