/*
 * Exposes a MosaicSection's autoDrawPositionChannel as a mutable Kotlin property reference bound
 * to the given target, so code that takes a KMutableProperty0 can read and replace that channel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
* MosaicSection的autoDrawPositionEventNotifier属性引用
*/
class AutoDrawPositionNotifierProperty(target: Any) : MutablePropertyReference0Impl(
    target,
    MosaicSection::class.java,
    "autoDrawPositionEventNotifier",
    "getAutoDrawPositionEventNotifier()Lcom/oplus/gallery/foundation/archv2/bus/NotifierChannel;",
    0
) {
    /**
     * Both accessors cast the bound receiver to MosaicSection, so any other target throws
     * ClassCastException; set also accepts null.
     */
    override fun get(): Any? = (receiver as MosaicSection).autoDrawPositionChannel

    override fun set(value: Any?) {
        (receiver as MosaicSection).autoDrawPositionChannel = value as NotifierChannel<Unit>?
    }
}
