/*
 * Returns a new EdrParameters, built with its no-argument constructor, on every call.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters

private object DefaultEdrParametersProvider : () -> EdrParameters {

    override fun invoke(): EdrParameters {
        return EdrParameters()
    }
}
