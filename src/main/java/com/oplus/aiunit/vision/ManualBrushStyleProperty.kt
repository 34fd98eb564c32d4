/*
 * Exposes a MosaicVM's manualBrushStyleChannel as a mutable Kotlin property reference bound to the
 * given target, for code that reads or replaces that publisher through a KMutableProperty0.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.BrushStyle
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
* MosaicVM的manualBrushStylePublisher属性引用
*/
class ManualBrushStyleProperty(target: Any) : MutablePropertyReference0Impl(
    target,
    MosaicVM::class.java,
    "manualBrushStylePublisher",
    "getManualBrushStylePublisher()Lcom/oplus/gallery/foundation/archv2/bus/PublisherChannel;",
    0
) {
    override fun get(): Any? = (receiver as MosaicVM).manualBrushStyleChannel

    /**
     * The non-null cast makes a null value throw; the BrushStyle type argument is erased and goes
     * unchecked.
     */
    override fun set(value: Any?) {
        (receiver as MosaicVM).manualBrushStyleChannel = value as PublisherChannel<BrushStyle>
    }
}
