package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM

/**
 * A direct pass-through to the VM field, with no extra checks.
 */
var MosaicVM.autoMosaicPaintedStatusProperty: PublisherChannel?
    get() = this.autoMosaicPaintedStatusPublisher
    set(value) {
        this.autoMosaicPaintedStatusPublisher = value
    }
