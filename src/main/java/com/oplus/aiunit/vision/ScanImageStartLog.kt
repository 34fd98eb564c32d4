/*
 * Builds a log line giving the sizes of the not-scanned and scanned image lists, which are read
 * when invoked rather than when the object is created.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

internal class ScanImageStartLog(
    private val notScannedInfoList: List<BaseImageInfo>,
    private val scannedInfoList: List<BaseImageInfo>
) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("scanImage. start. notScannedSize=")
                .append(notScannedInfoList.size)
                .append(", scannedSize=")
                .append(scannedInfoList.size)
        }
    }
}
