/*
 * Listens for effect texture events but acts only on pre-effect texture changes. It logs the
 * texture, runs the supplied callback, then posts a MultiActionRunnable built from the sheet and
 * texture to the main switch handler. The other listener hooks are left empty.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.aiunit.vision.MultiActionRunnable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter

internal class PostBitmapTextureListener(
    private val callback: () -> Unit,
    private val sheet: EliminateSheet,
) : EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {
    override fun onPostEffectTextureChanged(texture: Texture) {
    }

    override fun onPreEffectTextureChanged(texture: Texture) {
        GLog.d("EliminateSheet", "[onPreEffectTextureChanged] texture = $texture")
        // The callback finishes on the notifying thread before the runnable is posted, so its
        // effects are in place before the posted work runs.
        callback()
        MainSwitchHandler.getInstance().post(
            MultiActionRunnable(sheet, texture, 18)
        )
    }

    override fun onPreEffectTextureInit(texture: Texture) {
    }

    override fun onPreviewScreenNailChanged(screenNail: PreviewScreenNail) {
    }

    override fun onTextureUploaded(texture: Texture) {
    }
}
