/*
 * Asks a presentation to move to a new width with animation, using the width fixed when this
 * updater was built.
 */
package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

internal class WidthAnimationUpdater(private val width: Int) : (BasePresentation<*>) -> Unit {
    override fun invoke(it: BasePresentation<*>) {
        it.updateWidthWithAnimation(width)
    }
}
