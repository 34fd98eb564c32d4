/*
 * Builds the video scan start log only when invoked, appending the size of the not scanned list
 * through sizeToString.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

internal class ScanVideoStartLog(
    private val notScannedInfoList: List<BaseImageInfo>,
) : () -> String? {
    override fun invoke(): String? =
        notScannedInfoList.sizeToString(LogMessageBuilder.newLogBuilder("scanVideo. start. notScannedSize="))
}
