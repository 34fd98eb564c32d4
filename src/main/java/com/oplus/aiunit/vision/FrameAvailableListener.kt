/*
 * Reacts to each new SurfaceTexture frame in one of two ways chosen by reason. NOTIFY_VM treats
 * target as an OliveVideoEditVM and publishes its preview texture. Any other value treats target
 * as a YuvUploader and tells its listener a texture was uploaded.
 */
package com.oplus.aiunit.vision

import android.graphics.SurfaceTexture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM
import com.oplus.gallery.standard_lib.codec.yuv.render.YuvUploader

/**
 * 这个类型 target 可能有这几家
 * 1. OliveVideoEditVM
 * 2. YuvUploader
 */
class FrameAvailableListener(private val target: Any, val reason: Int) : SurfaceTexture.OnFrameAvailableListener {

    companion object {
        /**
         * The only named reason. Every other value takes the YuvUploader path, so reason must
         * match the type of target passed in.
         */
        const val NOTIFY_VM = 0
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        when(reason) {
            NOTIFY_VM -> handleNotifyVM()
            else -> handleNotifyTargetTexture()
        }
    }

    private fun handleNotifyVM() {
        // The bare cast smart-casts target to OliveVideoEditVM for the rest of this method.
        target as OliveVideoEditVM
        if (target.engine == null) {
            return
        }
        val previewTexture = target.previewTexture ?: return
        val textureChannel = target.textureChannel
        textureChannel?.publish(previewTexture)
        // The show-video notice can fire only on the first frame after a stop, because the flag is
        // cleared before the playing check. Later frames just publish the texture.
        if (target.isPreviewStopped) {
            target.isPreviewStopped = false
            if (target.isPreviewPlaying) {
                target.vmBus?.notifyOnce("PreviewVM/ShowOliveVideo", true)
            } else {
                GLog.d("OliveVideoEditVM", 3, "videoPreviewTextureListener needShowVideoTexture is false")
            }
        }
    }

    private fun handleNotifyTargetTexture() {
        target as YuvUploader
        target.listener?.onTextureUploaded()
    }
}
