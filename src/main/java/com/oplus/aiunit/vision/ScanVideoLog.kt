/*
 * Reports the end of a video scan with the sizes of the unscanned, senior and filtered-out lists
 * and the filter time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.seniorpicked.SeniorMediaInfo

import kotlin.jvm.internal.Ref

internal class ScanVideoLog(
    private val notScannedItemList: ArrayList<MediaItem>,
    private val seniorInfoList: Ref.ObjectRef<List<SeniorMediaInfo>>,
    private val labelFilteredOutInfoList: List<SeniorMediaInfo>,
    private val filterTime: Long
) : () -> String {
    /**
     * The element of the ObjectRef is read when invoked, so it shows the list last assigned to it
     * rather than the one held at construction.
     */
    override fun invoke() = StringBuilder("scanVideo. end. notScannedSize=")
        .append(notScannedItemList.size)
        .append(", seniorSize=").append(seniorInfoList.element.size)
        .append(", filteredOutSize=").append(labelFilteredOutInfoList.size)
        .append(", selectFilterTime=").append(filterTime)
        .toString()
}
