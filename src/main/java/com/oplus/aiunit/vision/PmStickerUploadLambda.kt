/*
 * Uploads the overlay bitmap as a texture from the GL canvas callback and stores the returned
 * position in the view model. It then switches to the main dispatcher to record that position and
 * exit the page.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PmStickerUploadLambda(val vm: PmStickerVM, val overlayBitmap: Bitmap, val callback: ExitPageListener) : (GLCanvas?) -> Unit {
    override operator fun invoke(canvas: GLCanvas?) {
        vm.pendingPos = GLES20Canvas.uploadTexture(overlayBitmap, true)
        vm.launch(Dispatchers.Main) {
            vm.emitRecord(PmStickerRecord(vm.pendingPos))
            // The page exits only after the record has been emitted.
            callback.onExitPage(true)
        }
    }
}
