/*
 * Builds the notifyMosaicEvent log line for an event that could not be sent because there was no
 * event channel, with the event shown in parentheses.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicEvent

class NoEventChannelLog(private val event: MosaicEvent) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[notifyMosaicEvent] no event channel, failed to notify event(")
            .append(event).append(')')
            .toString()
    }
}
