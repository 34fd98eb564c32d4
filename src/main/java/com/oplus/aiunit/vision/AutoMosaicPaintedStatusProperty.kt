/*
 * Read-write extension property over MosaicVM's autoMosaicPaintedChannel; each get and set goes
 * straight to that field, with nothing cached.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.AutoMosaicPaintedStatus

var MosaicVM.autoMosaicPaintedStatusProperty: PublisherChannel<AutoMosaicPaintedStatus>
    get() = this.autoMosaicPaintedChannel
    set(value) {
        this.autoMosaicPaintedChannel = value
    }
