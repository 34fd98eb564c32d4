/*
 * When invoked, uploads overlayBitmap as a texture and stores the returned value in
 * viewModel.colorIndex. It then launches on the UI dispatcher, emits a TextRecord carrying that
 * value and, in emitOnRenderEnd's callback, tells the listener to exit the page with true.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.text.TextRecord
import com.oplus.gallery.photoeditor.editingvvm.text.TextVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextOverlayUploader(
    private val viewModel: TextVM,
    private val overlayBitmap: Bitmap,
    private val callback: ExitPageListener,
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        viewModel.colorIndex = GLES20Canvas.uploadTexture(overlayBitmap, true)

        // The TextRecord reads colorIndex when the coroutine runs, not at upload time, so a write
        // to it in between would be picked up.
        viewModel.launch(Dispatchers.UI) {
            viewModel.emitOnRenderEnd(TextRecord(viewModel.colorIndex)) {
                callback.onExitPage(true)
            }
        }
    }
}
