/*
 * Resets a presentation's touch focus index to -1, as a reusable function object.
 */
package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

internal object ResetTouchFocusAction : (BasePresentation<*>) -> Unit {
    override fun invoke(it: BasePresentation<*>) {
        it.touchFocusIndex = -1
    }
}
