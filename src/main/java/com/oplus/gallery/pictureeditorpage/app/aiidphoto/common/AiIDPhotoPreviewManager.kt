/*
 * Holds the current ID-photo image pack, a gradient background texture and the animation processor
 * that lays them out in a PhotoEditorView. renderSizeAndBackground must run first: it creates the
 * texture and processor on demand and stores the pack that renderSizeAndBackgroundAgain later
 * replays. exit and getCurrentContentDisplayBounds delegate to the processor, so before the first
 * render or after release they do nothing or return null.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.RectF
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.AnimationGradientTexture
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoImagePack
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.anim.AiIDPhotoEditorAnimProcessor

class AiIDPhotoPreviewManager {

    private val tag = AiIDPhotoPreviewManager::class.java.simpleName

    private var animProcessor: AiIDPhotoEditorAnimProcessor? = null

    private var currentImagePack: AiIDPhotoImagePack? = null

    private var backgroundTexture: AnimationGradientTexture? = null

    /**
     * 传入PhotoEditorView和新的图片集合，渲染图片和不同尺寸规格和背景处理，后续需要更新用[renderSizeAndBackgroundAgain]
     */
    fun renderSizeAndBackground(photoView: PhotoEditorView, imagePack: AiIDPhotoImagePack?, calibrateSize: Boolean = true) {
        GLog.d(tag, "renderSizeAndBackground: imagePack = $imagePack")
        // Created once and reused by later calls. The processor stays bound to the first photoView
        // passed, and only the texture is set on any later view. After release, both are rebuilt
        // on the next call.
        if (backgroundTexture == null) {
            backgroundTexture = AnimationGradientTexture()
            animProcessor = AiIDPhotoEditorAnimProcessor(photoView, backgroundTexture!!)
        }
        currentImagePack = imagePack
        animProcessor?.process(imagePack, calibrateSize)
        photoView.setBackgroundTexture(backgroundTexture)
    }

    fun renderSizeAndBackgroundAgain(photoView: PhotoEditorView, calibrateSize: Boolean = false) {
        GLog.d(tag, "renderSizeAndBackgroundAgain: currentImagePack = $currentImagePack")
        // Does nothing while no pack is stored, including after a render that passed a null pack.
        currentImagePack?.let {
            animProcessor?.process(it, calibrateSize)
            photoView.setBackgroundTexture(backgroundTexture)
        }
    }

    /**
     * 开始退出的动画，并在回调中实现所需业务
     */
    fun exit(surplusRect: CropRect?, exitEndListener: AnimationHelper.OnAnimListener?) {
        animProcessor?.startExitAnimation(exitEndListener, surplusRect)
    }

    fun getCurrentContentDisplayBounds(): RectF? = animProcessor?.currentContentDisplayBounds

    fun release() {
        // Clears the pack too, so renderSizeAndBackgroundAgain stays a no-op until the next full
        // render.
        backgroundTexture = null
        animProcessor?.onDestroy()
        animProcessor = null
        currentImagePack = null
    }
}
