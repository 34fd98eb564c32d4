/*
 * Builds the closing debug line of an image scan. It gives the sizes of the not-scanned, scanned,
 * senior and black-senior lists, then the selection filter time. The senior list is read through a
 * Ref.ObjectRef, so the message shows whatever list the ref holds when invoked, not when this
 * object was made.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.seniorpicked.SeniorMediaInfo
import kotlin.jvm.internal.Ref

public class ScanSummaryMessage(
    private val notScannedItemList: ArrayList<MediaItem>,
    private val scannedItemList: List<MediaItem>,
    private val seniorInfoList: Ref.ObjectRef<List<SeniorMediaInfo>>,
    private val blackSeniorInfoList: List<SeniorMediaInfo>,
    private val filterTime: Long
) : Function0<String?> {
    public override fun invoke(): String? {
        val logBuilder: StringBuilder = LogMessageBuilder.newLogBuilder("scanImage. end. notScannedSize=")
        logBuilder.append(this.notScannedItemList.size)
        logBuilder.append(", scannedSize=")
        // Each call is given the label of the value that comes next, so reordering these calls
        // would pair labels with the wrong numbers.
        LogStringHelper.appendListSize(this.scannedItemList, logBuilder, ", seniorSize=")
        LogStringHelper.appendListSize(this.seniorInfoList.element, logBuilder, ", blackSeniorSize=")
        LogStringHelper.appendListSize(this.blackSeniorInfoList, logBuilder, ", selectFilterTime=")
        // The filter time comes last, after the selectFilterTime label that the previous call
        // passed in.
        logBuilder.append(this.filterTime)
        return logBuilder.toString()
    }
}
