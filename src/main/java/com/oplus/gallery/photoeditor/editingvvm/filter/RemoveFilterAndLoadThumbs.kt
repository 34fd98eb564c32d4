/*
 * Handles the frame that comes back after a filter is cleared. It logs the result, detaches the
 * preview sink, and either undoes to the original record or re-sends the first pending record with
 * no effect. It then swaps the frame's texture into the extra preview holder and loads thumbnails
 * from it.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture

/**
 * 封装滤镜清除的处理与生成缩略图的逻辑
 */
internal typealias OnFrameCallback = (IAvSink.Frame, responseCode: Int) -> Unit
internal class RemoveFilterAndLoadThumbs(
    private val vm: FilterVM,
    private val clearFilterType: FilterVM.ApplyAction,
    private val originRecord: FilterRecord,
    private val start: Long
) : OnFrameCallback {
    override fun invoke(frame: IAvSink.Frame, responseCode: Int) {
        GLog.d(
            "FilterVM", 3,
            RemoveFilterFrameLog(frame, responseCode, start, clearFilterType)
        )
        // The sink is removed from the session and the field is cleared, so it no longer points to
        // a detached sink.
        vm.previewSink?.let {
            vm.editingVM.sessionProxy.removeSink(it.sinkType, it)
            vm.previewSink = null
        }

        // ApplyOrigin restores originRecord through undo. Every other action re-emits the first
        // pending record as a non-effect without recording a step.
        if (clearFilterType == FilterVM.ApplyAction.ApplyOrigin) {
            vm.undoRecord(originRecord, false, true)
        } else {
            // 将首个待处理记录以无效果的方式重新发送
            vm.pendingRecords?.firstOrNull()?.asFilterRecord()?.let {
                it.isEffect = false
                vm.emitRecord(it, recordStep = false)
            }
        }

        val newTexture = EditingPipelineTexture(
            frame.textureId,
            frame.textureWidth,
            frame.textureHeight,
            frame.requestCode,
            frame.frameStatusCallback,
        )
        (vm.editingVM.extraPreviewTextureHolder.poll() as EditingPipelineTexture?)?.let { texture ->
            if (texture.id != newTexture.id) {
                // The old texture is closed only if its id differs, so a texture is never closed
                // while it is being offered again.
                texture.close()
            }
        }
        vm.editingVM.extraPreviewTextureHolder.offer(newTexture)
        // Thumbnails are scaled from the same texture that was just stored in the holder.
        vm.scaleAndLoadThumbnails(newTexture)
    }
}
