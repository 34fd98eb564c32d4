/*
 * Registers a one-shot output sink on the editing session that renders a square preview, at most
 * the configured max output length per side, hands the matching bitmap to block and then removes
 * the sink.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.DefaultOutputSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiVM

internal class AIGraffitiPreviewDownload(
    private val vm: AIGraffitiVM,
    private val block: (Bitmap) -> Unit,
    private val start: Long
) : Function1<Boolean, Unit> {
    override fun invoke(hasPermission: Boolean) {
        // Stays -1 until registration returns. The callback only acts on frames whose code equals
        // it, and a null result from registration becomes 0.
        var requestCode = -1
        // Declared before the sink exists so that the callback below can name the sink it has to
        // remove.
        var previewSink: IAvSink = emptySink()
        val outputPhotoMaxLength = Config.Loader.OUTPUT_PHOTO_MAX_LENGTH
        val previewResolution = AvResolution(outputPhotoMaxLength, outputPhotoMaxLength)
        previewSink = DefaultOutputSink(previewResolution) { bitmap: Bitmap, _: IAvSink.Frame, code: Int ->
            if (requestCode == code) {
                GLog.d("AIGraffitiVM", 3) {
                    "[downloadPreviewBitmap] cost time ${System.currentTimeMillis() - start} ms, bitmap:$bitmap"
                }
                block.invoke(bitmap)
                // Removing the sink after delivery keeps later frames from reaching block.
                vm.editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.OUTPUT, previewSink)
            }
        }
        requestCode = vm.editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.OUTPUT, previewSink) ?: 0
    }
}
