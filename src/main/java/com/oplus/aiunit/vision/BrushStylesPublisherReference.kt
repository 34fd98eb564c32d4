/*
 * Property reference named brushStylesPublisher whose get and set read and write MosaicVM's
 * brushStylesChannel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.BrushStyles
import kotlin.jvm.internal.MutablePropertyReference0Impl

class BrushStylesPublisherReference(receiver: Any) : MutablePropertyReference0Impl(
    receiver,
    MosaicVM::class.java,
    "brushStylesPublisher",
    "getBrushStylesPublisher()Lcom/oplus/gallery/foundation/archv2/bus/PublisherChannel;",
    0
) {
    /**
     * The receiver must be a MosaicVM, otherwise the cast throws.
     */
    override fun get(): Any? {
        return (receiver as MosaicVM).brushStylesChannel
    }

    /**
     * A null value fails this cast because its target type is non-null.
     */
    override fun set(value: Any?) {
        (receiver as MosaicVM).brushStylesChannel = value as PublisherChannel<BrushStyles>
    }
}
