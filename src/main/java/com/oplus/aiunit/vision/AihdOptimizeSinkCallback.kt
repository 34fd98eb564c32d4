/*
 * Receives the effect bitmap from a session sink, starts AIHD optimization on it, then detaches
 * that sink from the editing session.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVM

internal class AihdOptimizeSinkCallback(
    private val viewModel: AihdVM,
    private val startTime: Long,
) : Function4<Bitmap, Int, Int, Int, Unit> {
    override fun invoke(bitmap: Bitmap, imageWidth: Int, imageHeight: Int, originOrientation: Int) {
        GLog.d(
            "AihdVM", 3, EffectBitmapSizeLog(
                bitmap,
                startTime,
            )
        )
        viewModel.startOptimize(bitmap)
        // Removal uses the sink's own type and instance; when bitmapSink is null, nothing is
        // removed.
        viewModel.bitmapSink?.let {
            viewModel.editingVM.sessionProxy.removeSink(
                it.sinkType, it
            )
        }
    }

}
