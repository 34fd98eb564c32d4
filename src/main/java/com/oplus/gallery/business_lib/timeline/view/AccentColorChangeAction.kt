/*
 * Forwards an accent colour change to one presentation by calling its onAccentColorChanged, as a
 * reusable function object.
 */
package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

internal object AccentColorChangeAction : (BasePresentation<*>) -> Unit {
    override fun invoke(it: BasePresentation<*>) {
        it.onAccentColorChanged()
    }
}
