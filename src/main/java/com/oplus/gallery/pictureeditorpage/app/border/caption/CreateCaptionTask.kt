/*
 * Runs the caption burn as a GL job. It proceeds only when a bitmap was given, passes that bitmap
 * to the save listener's onPreSave and wraps the returned bitmap in a Texture. onRelease returns
 * false.
 */
package com.oplus.gallery.pictureeditorpage.app.border.caption

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.border.BorderSheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

class CreateCaptionTask(
    private val bitmap: Bitmap?,
    private val saveListener: BorderSheet.BorderSaveListener
) :
    GLESLoader.GLJob<Texture> {
    override fun onPrepare(jobContext: GLESLoader.GLJobContext?): Boolean {
        return bitmap != null
    }

    override fun onRun(jobContext: GLESLoader.GLJobContext?): Texture {
        val newBitmap = saveListener.onPreSave(bitmap)
        return Texture(newBitmap)
    }

    override fun onRelease(): Boolean {
        return false
    }
}
