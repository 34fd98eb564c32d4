/*
 * Property reference named manualBrushStyleNotifier whose get and set read and write
 * MosaicSection's manualBrushStyleChannel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ManualBrushStyleNotifierReference(receiver: Any) : MutablePropertyReference0Impl(
    receiver,
    MosaicSection::class.java,
    "manualBrushStyleNotifier",
    "getManualBrushStyleNotifier()Lcom/oplus/gallery/foundation/archv2/bus/NotifierChannel;",
    0
) {
    /**
     * The receiver must be a MosaicSection, otherwise the cast throws.
     */
    override fun get(): Any? {
        return (receiver as MosaicSection).manualBrushStyleChannel
    }

    /**
     * Null is accepted because the cast targets a nullable NotifierChannel.
     */
    override fun set(value: Any?) {
        (receiver as MosaicSection).manualBrushStyleChannel = value as NotifierChannel<Unit>?
    }
}
