/*
 * Serves as the face-focus animation's completion action and posts ExpressionResultApply with the
 * optimized bitmap to the UI thread.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate

class ExpressionUiDispatch(
    private val controller: EditorGroupPhotoUIController,
    private val optimizedBitmap: Bitmap?
) : () -> Unit {
    override fun invoke() {
        runOnUiThreadImmediate { ExpressionResultApply(controller, optimizedBitmap).invoke() }
    }
}
