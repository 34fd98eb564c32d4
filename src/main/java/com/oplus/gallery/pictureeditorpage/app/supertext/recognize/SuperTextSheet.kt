/*
 * Connects the editor's photo adapter to the super-text page and answers size questions about the
 * current image. onCreate registers a texture listener on the adapter, and onDestroyed removes
 * that listener and clears the adapter cache before the base class tears down. When the pre-effect
 * texture changes, the listener posts a page action for this sheet through MainSwitchHandler. The
 * helper methods cast the adapter's current media object to MediaItem and return null when it is
 * not one.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.recognize

import com.oplus.aiunit.vision.PageActionRunnable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.enhance.BaseSuperTextSheet
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.standard_lib.app.AppConstants

/**
 * 扩展文字sheet.
 */
class SuperTextSheet : BaseSuperTextSheet() {
    private val effectTextureListener = object : EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {
        // The listener does not act inside the callback. It wraps this sheet and the code 10 in a
        // PageActionRunnable and posts it.
        override fun onPreEffectTextureChanged(texture: Texture) {
            GLog.d("SuperTextSheet", "onPreEffectTextureChanged: text photo decoding has finished.")
            MainSwitchHandler.getInstance().post(PageActionRunnable(this@SuperTextSheet, 10))
        }
    }

    override fun onCreate() {
        super.onCreate()
        mAdapter?.addOnEffectTextureListener(effectTextureListener)
    }

    /**
     * The listener is removed before super.onDestroyed, so a late texture change cannot post an
     * action for a sheet that is being torn down.
     */
    override fun onDestroyed() {
        mAdapter?.run {
            removeOnEffectTextureListener(effectTextureListener)
            clearCache()
        }
        super.onDestroyed()
    }

    override fun generateTexture(context: GLESLoader.GLJobContext?) {

    }

    override fun initialize(
        context: PictureContext?,
        view: PhotoEditorView?,
        state: EditorBaseState?,
        adapter: EditorPhotoDataAdapter?
    ) {
        super.initialize(context, view, state, adapter)
    }

    /**
     * This uses the item's stored width and height without adjusting for rotation, unlike
     * getHorizontalWidth.
     */
    fun getScaleFactor(targetWidth: Int, targetHeight: Int): Float? {
        val mediaItem = (mAdapter.getCurrentMediaObject() as? MediaItem) ?: return null
        return SuperTextAbility.getScaleFactor(mediaItem.width, mediaItem.height, targetWidth, targetHeight)
    }

    /**
     * This returns null both when there is no MediaItem and when the item's filePath is null. The
     * same warning is logged in both cases.
     */
    fun getSuperTextImageInfo(): SuperTextImageInfo? {
        val mediaItem: MediaItem? = mAdapter.getCurrentMediaObject() as? MediaItem
        if (mediaItem?.filePath != null) {
            return SuperTextImageInfo(mediaItem)
        }
        GLog.w("SuperTextSheet", "[getSuperTextImageInfo], mediaItem == null")
        return null
    }

    fun getHorizontalWidth(): Int? {
        return (mAdapter.getCurrentMediaObject() as? MediaItem)?.run {
            // A vertical rotation swaps the axes. For example, a 4000x3000 item whose rotation
            // isVertical accepts yields 3000 here.
            if (AppConstants.Degree.isVertical(rotation)) {
                height
            } else {
                width
            }
        }
    }

    /**
     * This is always false, so the sheet never reports unsaved edits.
     */
    override fun hasModified(): Boolean = false
}
