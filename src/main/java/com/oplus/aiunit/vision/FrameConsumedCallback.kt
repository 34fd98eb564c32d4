package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.output.OutputVM

/**
 * 帧输出完成后通知帧已消费，移除输出端并回调结果图
 */
class FrameConsumedCallback(
    private val outputVM: OutputVM,
    private val onFinish: (Bitmap) -> Unit,
) : (Bitmap, IAvSink.Frame, Int) -> Unit {

    override fun invoke(bitmap: Bitmap, frame: IAvSink.Frame, state: Int) {
        val callback = frame.frameStatusCallback
        // The frame is released before the sink is removed and before onFinish runs; a missing
        // status callback is skipped.
        callback?.consumptionCompleted(state, frame.textureId)
        outputVM.removeSink()
        onFinish.invoke(bitmap)
    }
}
