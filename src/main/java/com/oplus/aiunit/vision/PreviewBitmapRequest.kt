/*
 * On invoke, registers a one-time output sink with the editing session, hands the matching frame's
 * bitmap to block and logs the time elapsed since start.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.DefaultOutputSink
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM

/**
 * Registers a one-shot output sink and hands the first matching frame's bitmap to [block].
 */
class PreviewBitmapRequest(
    val vm: ImageQualityEnhanceVM,
    val block: (Bitmap) -> Unit,
    val start: Long
) : Function1<Boolean, Unit> {

    override fun invoke(isSuccess: Boolean) {
        // requestCode is -1 until registration returns, and the sink reads it when a frame
        // arrives, so only a frame carrying the code returned by addAsOnceFrameSink passes.
        var requestCode = -1
        var outputSink: IAvSink = emptySink()
        val maxLength = Config.Loader.OUTPUT_PHOTO_MAX_LENGTH
        val resolution = AvResolution(maxLength, maxLength)
        outputSink = DefaultOutputSink(resolution) { bitmap, _, code ->
            // Only the frame answering this request is delivered
            if (requestCode == code) {
                GLog.d("ImageQualityEnhanceVM", 3) {
                    val builder = LogStrings.builder("[downloadPreviewBitmap] cost time ")
                    TimeLogHelper.appendCost(start, builder, " ms, bitmap:")
                    builder.append(bitmap).toString()
                }
                block(bitmap)
                // After delivery the sink removes itself; outputSink is a captured var, so it
                // refers to the DefaultOutputSink assigned above.
                vm.editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.OUTPUT, outputSink)
            }
        }
        // A null result from registration is stored as 0.
        requestCode = vm.editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.OUTPUT, outputSink) ?: 0
    }
}
