/*
 * Runs one of several deferred actions on a mosaic section, picked by mode. The actions are:
 * checking scan progress, showing the stroke width window, showing auto mosaic tooltips, or
 * applying margins to the privacy layout or the style list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection

internal class MosaicRunnable(
    private val section: MosaicSection,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val section = this.section
                // The pending timeout is cancelled first, so no earlier timeout fires on top of
                // the one that may be scheduled below.
                section.cancelScanTimeout()
                if (!section.sensitiveDetection.isDetecting) {
                    GLog.d("MosaicSection", 3) {
                        "scanning finished, fetch detect data"
                    }
                    section.onScanFinished()
                } else if (section.scanRetryCount.getAndIncrement() >= 2) {
                    GLog.d("MosaicSection", 3) { "scanning timeout, showing error" }
                    section.onScanFinished()
                } else {
                    GLog.d("MosaicSection", 3) {
                        "scanning, check again later"
                    }
                    section.scheduleScanTimeout(false)
                }
            }
            1 -> {
                val section2 = this.section
                section2.showStrokeWidthWindow()
            }
            2 -> {
                val section3 = this.section
                section3.tryShowAutoMosaicTooltips(true)
            }
            3 -> {
                val section4 = this.section
                // Margins are computed from the orientation at run time, so they match the layout
                // current when this runs.
                section4.applyViewMargin(
                    section4.privacyMosaicLayout,
                    section4.getPrivacyLayoutMargins(section4.isLandscape)
                )
            }
            else -> {
                val section5 = this.section
                section5.applyViewMargin(
                    section5.styleListView,
                    section5.getStyleListMargins(
                        section5.operationMode,
                        section5.isLandscape
                    )
                )
            }
        }
    }
}
