/*
 * Sets a presentation's mask visibility to the flag fixed when this updater was built.
 */
package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

internal class MaskVisibilityUpdater(private val visible: Boolean) : (BasePresentation<*>) -> Unit {
    override fun invoke(it: BasePresentation<*>) {
        it.isMaskVisible = visible
    }
}
