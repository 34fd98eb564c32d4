/*
 * Exposes MosaicSection's manual-draw position channel as a mutable property reference. The
 * reference's metadata names manualDrawPositionEventNotifier, while get and set read and write
 * manualDrawPositionChannel on the receiver.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * MosaicSection.manualDrawPositionEventNotifier 的可变属性引用
 */
class ManualDrawPositionEventProperty(
    receiver: Any?
) : MutablePropertyReference0Impl(
    receiver,
    MosaicSection::class.java,
    "manualDrawPositionEventNotifier",
    "getManualDrawPositionEventNotifier()Lcom/oplus/gallery/foundation/archv2/bus/NotifierChannel;",
    0
) {
    /**
     * The receiver must be a MosaicSection, or the cast throws ClassCastException.
     */
    override fun get(): Any? = (receiver as MosaicSection).manualDrawPositionChannel

    /**
     * Null is accepted here because the value is cast to a nullable NotifierChannel<Unit>.
     */
    override fun set(value: Any?) {
        (receiver as MosaicSection).manualDrawPositionChannel = value as NotifierChannel<Unit>?
    }
}
