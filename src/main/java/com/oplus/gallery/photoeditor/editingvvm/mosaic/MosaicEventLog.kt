/*
 * Builds a notifyMosaicEvent log line of the form eventName=event from the event that was captured
 * at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicEvent

class MosaicEventLog(private val event: MosaicEvent) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[notifyMosaicEvent] ")
            .append(event.eventName).append('=').append(event)
            .toString()
    }
}
