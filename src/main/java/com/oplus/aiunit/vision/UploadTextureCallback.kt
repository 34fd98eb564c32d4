package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewWatermarkSection
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader

/**
 * Result of [PreviewWatermarkSection.uploadTexture]'s GL upload (the same case as
 * [TextureLoadCallback]'s kind 1): an uploaded texture is shown and handed to [callback] with the
 * bitmap; a failed upload reports false with nulls.
 */
class UploadTextureCallback(
    private val section: PreviewWatermarkSection,
    private val callback: (Boolean, Bitmap?, Texture?) -> Unit,
    private val bitmap: Bitmap?,
    private val kind: Int,
) : AsyncLoader.JobCallback<Texture> {

    override fun onDone(texture: Texture?) {
        if (texture != null) {
            section.photoEditorView.texture = texture
            callback(true, bitmap, texture)
        } else {
            GLog.e("PreviewWatermarkSection", "[uploadTexture] uploadedTexture is null")
            callback(false, null, null)
        }
    }
}
