/*
 * Exposes a MosaicVM's autoBrushStyleChannel as a bound mutable property reference.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import kotlin.reflect.KMutableProperty0

val MosaicVM.mosaicAutoBrushPublisherProperty: KMutableProperty0<*>
    get() = this::autoBrushStyleChannel
