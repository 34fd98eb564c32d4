/*
 * Holds scan parameters in a data class whose image and video count defaults come from the scan
 * monitor's 24-hour cloud limits.
 */
package com.oplus.gallery.framework.abilities.scan

import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor

data class ScanConfig(
    val type: Int = 129022,
    val imageCount: Int = GalleryScanMonitor.getCloud24HMaxImageScanCount(),
    val videoCount: Int = GalleryScanMonitor.getCloud24HMaxVideoScanCount(),
    val isRecordTime: Boolean = true,
) {
    override fun toString(): String {
        return "ScanConfig(type=$type, imageCount=$imageCount, videoCount=$videoCount, isRecordTime=$isRecordTime)"
    }
}
