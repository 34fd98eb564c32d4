/*
 * Reacts to a video size change by building a preview texture at the new width and height and
 * swapping it into the engine. Texture setup runs on the GL idle queue, and engine calls then move
 * to the main dispatcher. A playing engine is stopped, given the new texture and restarted.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.preview.OliveVideoPreviewTexture
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "OliveVideoEditVM"

class OliveVideoSizeChangeListener(
    private val vm: OliveVideoEditVM,
    private val engine: IOliveVideoEngine
) : (Int, Int) -> Unit {
    override fun invoke(w: Int, h: Int) {
        GLog.d(TAG, 3, "updatePreviewSurfaceTexture setOnVideoSizeChangeListener")
        vm.editingVM.submitOnGLIdle {
            // The preview is marked stopped and unused textures are dropped before the new one is
            // allocated.
            vm.isPreviewStopped = true
            vm.removeUnusedTexture()
            val tempVideoPreviewTexture =
                OliveVideoPreviewTexture(w, h)
            // The new texture's id is recorded in the view model's shared id list.
            vm.textureIds.add(tempVideoPreviewTexture.id)
            vm.launch(Dispatchers.Main) {
                val isPlaying = engine.isPlayed
                GLog.d(TAG, 3) {
                    newLogBuilder("updatePreviewSurfaceTexture setOnVideoSizeChangeListener isPlaying:")
                        .append(isPlaying).append(", id:").append(tempVideoPreviewTexture.id)
                        .toString()
                }
                if (isPlaying) {
                    engine.stop()
                }
                engine.updatePreviewSurfaceTexture(tempVideoPreviewTexture)
                // Frames from the new texture reach the view model's shared frame listener.
                tempVideoPreviewTexture.surfaceTexture?.setOnFrameAvailableListener(vm.frameAvailableListener)
                // While playing, previewTexture changes only in the play callback, so the old
                // texture stays current until playback restarts.
                if (isPlaying) {
                    engine.play {
                        vm.previewTexture = tempVideoPreviewTexture
                    }
                } else {
                    vm.previewTexture = tempVideoPreviewTexture
                }
            }
        }
    }
}
