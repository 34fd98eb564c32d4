/*
 * Each time it is invoked, it stores the processor's current SDK report info into the shared
 * reference. The Int command is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackProcessor
import kotlin.jvm.internal.Ref

/**
 * Updater for syncLink report info
 */
class SyncLinkReportInfoUpdater(
    private val sdkReportInfo: Ref.ObjectRef<String?>,
    private val processor: SyncLinkTrackProcessor
) : (Int) -> Unit {
    override fun invoke(cmd: Int) {
        sdkReportInfo.element = processor.getSdkReportInfo()
    }
}
