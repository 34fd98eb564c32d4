/*
 * A sticker sheet that turns a dropped picture into a focus sticker. When the editor reports an
 * uploaded texture and a drop URI exists, it loads the picture at lossless quality on a worker
 * thread, rotates it, and hands it to the sticker state on the UI thread. The `destroyed` flag and
 * the sheet's monitor coordinate the worker with teardown, so a bitmap is recycled either when the
 * sheet is destroyed or by the worker if it finishes after destruction. The load starts at most
 * once per sheet instance.
 */
package com.oplus.gallery.pictureeditorpage.app.sticker

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter

class StickerSheet : DoodleSheet() {
    override fun getSheetTag(): String = "StickerSheet"

    /**
     * The worker writes this under the sheet's lock, and onDestroyed recycles it under the same
     * lock.
     */
    var dropBitmap: Bitmap? = null
    /**
     * This is set before the worker starts, so later texture uploads do not start a second load.
     * onCreate never resets it.
     */
    var dropPictureCreated: Boolean = false

    /**
     * It is volatile so the UI-thread check before creating the sticker sees a teardown done on
     * another thread.
     */
    @Volatile
    private var destroyed: Boolean = false

    override fun onCreate() {
        super.onCreate()
        // The flag is reset so a re-created sheet accepts a newly loaded bitmap.
        destroyed = false
        mAdapter.addOnEffectTextureListener(simpleOnEffectTextureListener)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        mAdapter.removeOnEffectTextureListener(simpleOnEffectTextureListener)
        // This lock pairs with the worker's block: either the worker stored its bitmap first and
        // it is recycled here, or the worker sees destroyed and recycles its own.
        synchronized(this) {
            destroyed = true
            dropBitmap?.recycle()
        }
    }

    val simpleOnEffectTextureListener = object : EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {
        override fun onTextureUploaded(glTexture: Texture?) {
            super.onTextureUploaded(glTexture)
            // With no drop URI this returns early, leaving dropPictureCreated false so a later
            // upload can try again.
            val dropPictureUri = mEditorBase?.editablePhotoPage?.dropPictureUri
                ?: return
            if (dropPictureCreated) {
                return
            }
            dropPictureCreated = true
            runOnWorkThread {
                // A missing media item, resource key, ability or result makes loadedBitmap null.
                val loadedBitmap = run {
                    val mediaObject = DataManager.getMediaObject(dropPictureUri) as? MediaItem
                    if (mediaObject == null) {
                        GLog.w(TAG) { "[getBitmapFromUri] mediaItem is null" }
                        return@run null
                    }
                    val resourceKey = ResourceKeyFactory.createResourceKey(mediaObject)
                    if (resourceKey == null) {
                        GLog.w(TAG) { "[getBitmapFromUri] resourceKey is null, mediaItem=$mediaObject" }
                        return@run null
                    }
                    // Rotation is applied whenever the resourcing ability exists, even if no bitmap came back
                    val bitmap = ResourceGetOptions(inThumbnailType = 18, inCropParams = CropParams.noCrop(),
                        inStorageQuality = StorageQuality.LOSSLESS).let { option ->
                        (context?.applicationContext as? GalleryApplication)
                            ?.getAppAbility(IResourcingAbility::class.java)
                            ?.let { ability ->
                                BitmapUtils.rotateBitmap(ability.requestBitmap(resourceKey, option)?.result, mediaObject.rotation, true)
                            }
                    }
                    return@run bitmap
                }
                // Storing and checking under the sheet's monitor keeps the bitmap from being
                // stored after onDestroyed has already recycled.
                synchronized(this@StickerSheet) {
                    if (destroyed) {
                        loadedBitmap?.recycle()
                    } else {
                        dropBitmap = loadedBitmap
                    }
                }
                // A null bitmap, from a failed load or a destroyed sheet, only logs a warning.
                dropBitmap?.let { bitmap ->
                    runOnUiThread {
                        // This is checked again on the UI thread, because the sheet may be
                        // destroyed between posting and running.
                        if (!destroyed) {
                            (mEditorBase as? EditorStickerState)?.createFocusSticker(bitmap)
                        }
                    }
                } ?: GLog.w(TAG, "[onTextureUploaded] dropBitmap is null")
            }
        }
    }

    companion object {
        private const val TAG = "StickerSheet"
    }
}
