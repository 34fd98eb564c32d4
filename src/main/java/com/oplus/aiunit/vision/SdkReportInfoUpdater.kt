package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackProcessor
import kotlin.jvm.internal.Ref

/**
 * 读取SDK上报信息
 */
internal fun updateSdkInfo(sdkReportInfo: Ref.ObjectRef<String>, processor: SyncLinkTrackProcessor): ((Int) -> Unit) = {
    sdkReportInfo.element = processor.getSdkReportInfo()
}
