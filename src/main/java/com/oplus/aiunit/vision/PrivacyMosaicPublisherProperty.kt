/*
 * Exposes MosaicVM's privacy mosaic channel as a mutable property reference whose metadata names
 * privacyMosaicPublisher. Get and set read and write privacyMosaicChannel on the receiver, which
 * must be a MosaicVM.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.PrivacyMosaic
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * MosaicVM.privacyMosaicPublisher 的可变属性引用
 */
class PrivacyMosaicPublisherProperty(
    receiver: Any?
) : MutablePropertyReference0Impl(
    receiver,
    MosaicVM::class.java,
    "privacyMosaicPublisher",
    "getPrivacyMosaicPublisher()Lcom/oplus/gallery/foundation/archv2/bus/PublisherChannel;",
    0
) {
    override fun get(): Any? = (receiver as MosaicVM).privacyMosaicChannel

    /**
     * The cast is to a non-null PublisherChannel, so setting null throws.
     */
    override fun set(value: Any?) {
        (receiver as MosaicVM).privacyMosaicChannel = value as PublisherChannel<PrivacyMosaic>
    }
}
