/*
 * Frame callback that compares each frame's response code with a shared request code. On a match
 * it detaches the temporary output sink, stores the frame as HDR content and the bitmap in the
 * save data, and starts the asynchronous save. It then posts a one-shot notice. Any other frame is
 * treated as not requested.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.output.OutputVM
import com.oplus.gallery.photoeditor.editingvvm.output.asHdr
import kotlin.jvm.internal.Ref

/**
 * Receives the content edit frame: the requested one is put into the save data and saved,
 * any other one is recycled and released on the GL thread.
 */
class ContentEditFrameHandler(
    val requestCode: Ref.IntRef,
    val vm: OutputVM
) : (Bitmap, IAvSink.Frame, Int) -> Unit {

    override fun invoke(bitmap: Bitmap, frame: IAvSink.Frame, responseCode: Int) {
        GLog.d("OutputVM", 3, SaveFileLog(requestCode, responseCode, bitmap, vm))
        // requestCode is a Ref read at call time, so its owner can change which response is
        // awaited after this handler is built.
        if (requestCode.element == responseCode) {
            val sink = vm.tempOutputSink
            if (sink != null) {
                vm.editingVM.sessionProxy.removeSink(sink.sinkType, sink)
            }
            // Both puts are skipped if saveData or its map is null, but the save below still runs
            // whenever saveData itself is set.
            vm.saveData?.data?.put("KEY_HDR_IMAGE_CONTENT_FOR_CONTENT_EDIT", frame.asHdr())
            vm.saveData?.data?.put("KEY_CONTENT_EDIT_BITMAP", bitmap)
            val saveData = vm.saveData
            if (saveData != null) {
                vm.executeSaveTaskAsync(saveData)
            }
            vm.vmBus?.notifyOnce<Unit>("OperatingVM/CollectContentEdit", false)
        } else {
            BitmapUtils.recycleSilently(bitmap)
            vm.editingVM.submitOnGLIdle(FrameConsumedCallback(frame, responseCode))
        }
    }
}
