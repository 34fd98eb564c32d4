/*
 * Forwards a texture-update result to the AI filter sheet so it can finish saving with the given
 * listener.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.aifilter.AiFilterSheet
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet

class AiFilterSaveCallback(private val sheet: AiFilterSheet, private val listener: EditorBaseState.OnSavedListener, private val coord: Int) : Sheet.TextureUpdateCallback {
    /**
     * Only result reaches the sheet; inputBitmap and middleTexture are ignored.
     */
    override fun callback(result: Boolean, inputBitmap: Bitmap?, middleTexture: Texture?) {
        when(coord){
            0 -> sheet.dealAfterSave(listener, result)
            else -> sheet.dealAfterSave(listener, result)
        }
    }
}
