/*
 * Delivers one preview frame to the given block, then detaches the view model's preview sink from
 * the editing session.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformVM

class TransformPreviewFrameSink(
    private val block: (frame: IAvSink.Frame) -> Unit,
    private val vm: TransformVM
) : (IAvSink.Frame, Int) -> Unit {
    /**
     * cameraIndex is ignored.
     */
    override fun invoke(frame: IAvSink.Frame, cameraIndex: Int) {
        block(frame)
        vm.previewSink?.run { vm.editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.PREVIEW, this) }
    }
}
