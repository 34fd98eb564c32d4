/*
 * Read-write extension property mapped onto MosaicSection's privacyMosaicChannel, passing null
 * through both ways.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection

var MosaicSection.autoPrivacyMosaicNotifierProperty: NotifierChannel<Unit>?
    get() = this.privacyMosaicChannel
    set(value) {
        this.privacyMosaicChannel = value
    }
