/*
 * A property reference to MosaicSection.operationModeNotifier, bound to one receiver. get and set
 * go straight to that section's operationModeChannel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import kotlin.jvm.internal.MutablePropertyReference0Impl

/** Bound reference to the operationModeNotifier property of a [MosaicSection]. */
class OperationModeNotifierProperty(boundReceiver: Any?) : MutablePropertyReference0Impl(
    boundReceiver,
    MosaicSection::class.java,
    "operationModeNotifier",
    "getOperationModeNotifier()Lcom/oplus/gallery/foundation/archv2/bus/NotifierChannel;",
    0,
) {
    /**
     * receiver is the object given to the constructor. A receiver that is not a MosaicSection
     * fails this cast with ClassCastException.
     */
    override fun get(): Any? {
        return (receiver as MosaicSection).operationModeChannel
    }

    /**
     * The value is cast to NotifierChannel<Unit>?, so null is accepted. The Unit type argument is
     * not checked at runtime.
     */
    override fun set(value: Any?) {
        (receiver as MosaicSection).operationModeChannel = value as NotifierChannel<Unit>?
    }
}
