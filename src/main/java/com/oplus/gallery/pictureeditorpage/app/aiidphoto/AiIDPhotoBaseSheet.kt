/*
 * Shared helpers for AI ID photo sheets: they swap the texture shown in the photo view, read and
 * replace the image pack held in the adapter's texture drum, reset disabled beauty values and run
 * work on the loader's pool.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader

abstract class AiIDPhotoBaseSheet : Sheet() {

    fun applyEffect(effect: Bitmap) {
        // The previous texture is released before the new one replaces it.
        mPhotoView.texture?.release()
        val processTexture = Texture(effect)
        mPhotoView.texture = processTexture
        mAdapter?.uploadTexture(processTexture)
        mAdapter.textureDrum.postEffectTexture = processTexture
    }

    fun getImagePack(): AiIDPhotoImagePack? {
        var result: AiIDPhotoImagePack? = null
        mAdapter?.textureDrum?.let { textureDrum ->
            if (textureDrum.imagePack is AiIDPhotoImagePack) {
                result = textureDrum.imagePack as AiIDPhotoImagePack
            } else if (textureDrum.imagePack != null) {
                // A pack of another type is wrapped with only its bitmap and null entries; the
                // wrapper is not stored back.
                result = AiIDPhotoImagePack(textureDrum.imagePack.bitmap, null, null, null, null)
            } else {
                GLog.d("AiIDPhotoBaseSheet", "imagePack is null")
            }
        }
        return result
    }

    fun updateImagePack(imagePack: AiIDPhotoImagePack?) {
        // A null pack is ignored and the current one is kept.
        imagePack?.let {
            mAdapter.textureDrum.imagePack = it
        }
    }

    fun invalidateDisabledEntry(map: MutableMap<BeautyEntry, Int>) {
        for (entry in map.entries) {
            // The map is changed in place: a disabled entry set to, say, 40 goes back to its
            // defaultValue, and enabled entries keep their values.
            if (entry.key.beautyState == BeautyEntry.BeautyState.DISABLE) {
                entry.setValue(entry.key.defaultValue)
            }
        }
    }

    open fun post(runnable: Runnable) {
        // The runnable runs on a pool thread, not on the caller's thread.
        mLoader.submitPoolTask(object : AsyncLoader.Job<Void?> {
            override fun onPrepare(): Boolean {
                return true
            }

            override fun onRun(jc: AsyncLoader.JobContext): Void? {
                runnable.run()
                return null
            }

            override fun onRelease(): Boolean {
                return true
            }
        })
    }

    fun releaseShowingTexture() {
        mPhotoView.texture?.release()
    }
}
