/*
 * Handles a rendered cover bitmap and optional gainmap on the main dispatcher. It hides the
 * preview video, then either submits the cover or reports a failed page exit.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveVM
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OliveBitmapResultListener(
    private val vm: OliveVM,
    private val callback: ExitPageListener
) : (Bitmap?, Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?, gainmap: Bitmap?) {
        vm.launch(Dispatchers.Main) {
            vm.notifyPreviewVideoHidden()
            // A null or recycled bitmap can't be submitted, so the exit reports false.
            if (bitmap != null && !bitmap.isRecycled) {
                vm.submitCoverToPipeline(bitmap, gainmap) {
                    // Success is reported only after the pipeline submit calls back.
                    callback.onExitPage(true)
                }
            } else {
                callback.onExitPage(false)
            }
        }
    }
}
