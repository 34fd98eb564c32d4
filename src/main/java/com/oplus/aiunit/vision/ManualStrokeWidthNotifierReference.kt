/*
 * Exposes this MosaicSection's manualStrokeWidthChannel as a bound, reassignable property
 * reference.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection

import kotlin.reflect.KMutableProperty0

fun MosaicSection.manualStrokeWidthNotifierReference(): KMutableProperty0<*> {
    return this::manualStrokeWidthChannel
}
