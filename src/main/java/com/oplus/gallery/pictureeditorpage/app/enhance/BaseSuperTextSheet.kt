package com.oplus.gallery.pictureeditorpage.app.enhance

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader

/**
 * The base sheet of super text state.
 * @constructor Create empty Base super text sheet
 */
abstract class BaseSuperTextSheet : Sheet() {
    /**
     * Stays null until assigned; this sheet never sets it.
     */
    var superTextAbility: SuperTextAbility? = null

    /**
     * Image pack that used in [mAdapter]
     */
    val imagePack: SuperTextImagePack?
        get() = mAdapter?.textureDrum?.imagePack as? SuperTextImagePack

    /**
     * Release showing texture
     */
    fun releaseShowingTexture() {
        // Does nothing when no texture is set.
        mPhotoView.texture?.release()
    }

    /**
     * Post [runnable] to loader thread
     * @return Nothing
     */
    fun post(runnable: Runnable) {
        // onRun always returns null, so the caller gets no result from the runnable. Only the
        // runnable's own side effects are seen.
        mLoader.submitPoolTask(object : AsyncLoader.Job<Void> {
            override fun onRun(jc: AsyncLoader.JobContext): Void? {
                runnable.run()
                return null
            }

            override fun onPrepare(): Boolean {
                return true
            }

            override fun onRelease(): Boolean {
                return true
            }
        })
    }

    /**
     * Scales to suggest size if it is too large.
     */
    fun scaleToSuggestSize(bitmap: Bitmap?): Bitmap? = BitmapUtils.scaleToSuggestSize(
        bitmap,
        Config.Render.getMaxTextureSize(),
        Config.Render.getMaxTextureSize(),
        2
    )

    /**
     * Update image pack to display in PhotoView
     * @param imagePack updated imagepack
     * @return Nothing
     */
    fun updateImagePack(imagePack: ImagePack?) {
        // A null pack is ignored, so the drum keeps the pack it already shows rather than being
        // cleared.
        if (imagePack != null) {
            mAdapter.textureDrum.imagePack = imagePack
        }
    }
}
