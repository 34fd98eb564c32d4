/*
 * Provides one publisher channel per mosaic status type. Each channel has an index that selects
 * the type its published values are cast to. The companion holds seven shared channel instances.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class MosaicChannelPublisher(private val index: Int) : PublisherChannel<Any?> {
    // Only checks that the published value has the channel's type; nothing else is done with it
    override fun publish(value: Any?) {
        // Indexes 0 to 4 map to distinct status types. Any other index, including 5 and 6, expects
        // a BrushStyle, and a null or mismatched value makes the cast throw.
        when (index) {
            0 -> {
                value as MosaicStatus.BrushStyles
            }

            1 -> {
                value as MosaicStatus.OperationMode
            }

            2 -> {
                value as MosaicStatus.PrivacyMosaic
            }

            3 -> {
                value as MosaicStatus.SensitiveDetection
            }

            4 -> {
                value as MosaicStatus.AutoMosaicPaintedStatus
            }

            else -> {
                value as MosaicStatus.BrushStyle
            }
        }
    }

    companion object {
        private const val CHANNEL_BRUSH_STYLES = 0
        private const val CHANNEL_OPERATION_MODE = 1
        private const val CHANNEL_PRIVACY_MOSAIC = 2
        val sensitiveDetectionChannel = MosaicChannelPublisher(3)
        val autoMosaicPaintedChannel = MosaicChannelPublisher(4)

        val brushStylesChannel = MosaicChannelPublisher(CHANNEL_BRUSH_STYLES)
        val operationModeChannel = MosaicChannelPublisher(CHANNEL_OPERATION_MODE)
        val privacyMosaicChannel = MosaicChannelPublisher(CHANNEL_PRIVACY_MOSAIC)
        /**
         * brushStyleChannel and defaultBrushStyleChannel both fall to the else branch, so they
         * accept the same BrushStyle type.
         */
        val brushStyleChannel = MosaicChannelPublisher(5)
        val defaultBrushStyleChannel = MosaicChannelPublisher(6)
    }
}
