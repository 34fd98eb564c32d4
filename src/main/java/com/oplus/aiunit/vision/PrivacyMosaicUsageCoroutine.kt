/*
 * Keeps a mosaic view model and a privacy mosaic event. track() passes the event's enable flag to
 * trackPrivacyMosaicUsage, with a fixed second argument of 0.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicEvent

internal class PrivacyMosaicUsageCoroutine(
    private val vm: MosaicVM,
    private val event: MosaicEvent.PrivacyMosaicEvent,
) {

    fun track() {
        vm.trackPrivacyMosaicUsage(event.enable, 0)
    }
}
