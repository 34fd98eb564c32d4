package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Action executed on GL thread to upload sticker overlay bitmap
 */
class StickerOverlayUploadAction(
    private val vm: StickerVM,
    private val overlayBitmap: Bitmap,
    private val callback: ExitPageListener
) : (GLCanvas?) -> Unit {

    /**
     * This must run on the GL thread because it uploads a texture. The canvas argument is not
     * read.
     */
    override fun invoke(canvas: GLCanvas?) {
        // Upload overlay texture, then finish rendering on the main thread
        vm.lastIndex = GLES20Canvas.uploadTexture(overlayBitmap, true)
        // The texture handle is stored on vm first, so the main-thread coroutine reads the handle
        // just uploaded.
        vm.launch(Dispatchers.Main) {
            vm.emitOnRenderEnd(StickerRecord(vm.lastIndex)) {
                // Exit is reported only from the block given to emitOnRenderEnd, not directly
                // here.
                callback.onExitPage(true)
            }
        }
    }
}
