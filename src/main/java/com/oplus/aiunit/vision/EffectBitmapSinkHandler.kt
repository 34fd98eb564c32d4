/*
 * Receives the enhanced bitmap from image quality enhancement. It logs the bitmap size and the
 * time elapsed since startTime, then publishes the bitmap. On the UI thread it emits the record,
 * adds a tracking entry and moves the status to ENHANCE_START. Finally it detaches the VM's bitmap
 * sink from the editing session, and only the bitmap argument is used.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.track.ImageQualityEnhanceTracker

/**
 * 结果回调
 */
class EffectBitmapSinkHandler(
    private val vm: ImageQualityEnhanceVM,
    private val startTime: Long
) : (Bitmap, Int, Int, Int) -> Unit {
    override fun invoke(bitmap: Bitmap, p2: Int, p3: Int, p4: Int) {
        GLog.d("ImageQualityEnhanceVM", 3) {
            StringBuilder("[execute], effectBmpSink bitmap wh=")
                .append(bitmap.width).append(',')
                .append(bitmap.height)
                .append(", cost time=")
                .appendTime(startTime)
                .toString()
        }
        // Publishing happens on the calling thread, before the UI-thread work is scheduled, and is
        // skipped when there is no publisher.
        vm.enhancedBitmapPublisher?.publish(bitmap)
        vm.runOnUIThreadImmediate {
            vm.emitRecord()
            // The tracking entry is written only when trackInfo is present, and it carries the
            // current strategy id, which may be null.
            vm.trackInfo?.let {
                ImageQualityEnhanceTracker.recordImageQualityEnhanceEntry(
                    imageQualityEnhanceTrackInfo = it,
                    strategyId = vm.currentStrategy?.strategyID
                )
            }
            vm.onStatusChange(ImageQualityEnhanceStatus.ENHANCE_START)
        }
        // Removes the sink under its own sinkType after it has delivered a result. Nothing is
        // removed when bitmapSink is null.
        vm.bitmapSink?.also {
            vm.editingVM.sessionProxy.removeSink(it.sinkType, it)
        }
    }
}
