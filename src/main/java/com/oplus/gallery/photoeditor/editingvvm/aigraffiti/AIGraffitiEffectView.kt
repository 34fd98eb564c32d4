/*
 * Shows the AI graffiti effect on a VFXTextureView and keeps its display area in step with the
 * image on screen. init starts the image repair thread and then registers the shared graffiti
 * progress listener; destroy detaches that listener, exits the render thread and drops the rect
 * getter. The display rect is read from the getter and pushed to the base view whenever the
 * surface is resized and just before the detect animation starts.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import com.oplus.aiunit.vision.MultiTypeCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.vfxsdk.magicediteffect.VFXTextureView
import kotlin.math.roundToInt

class AIGraffitiEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VFXTextureView(context, attrs) {

    /**
     * The owner supplies this getter, and it is called afresh on each update so the current rect
     * is always used. If the getter or its result is null, setDisplayRect is not called.
     */
    var displayRectGetter: (() -> RectF?)? = null
        set(value) {
            field = value
            GLog.d(TAG, "[displayRectGetter] setter, value is:" + field)
        }

    fun updateImageRect() {
        // NaN values are rejected because roundToInt throws on NaN. For example, left 10.4, top
        // 20.6 and width 300.5 become 10, 21 and 301.
        val rect = displayRectGetter?.invoke()?.takeIf {
            !it.left.isNaN() && !it.top.isNaN() && !it.width().isNaN() && !it.height().isNaN()
        }
        if (rect != null) {
            GLog.d(TAG) { "updateImageRect rect:$rect" }
            setDisplayRect(
                rect.left.roundToInt(),
                rect.top.roundToInt(),
                rect.width().roundToInt(),
                rect.height().roundToInt()
            )
        } else {
            GLog.w(TAG, "updateImageRect invalid displayRectGetter")
        }
    }

    /**
     * Undoes init in reverse order. Clearing the getter means a later updateImageRect only logs a
     * warning.
     */
    fun destroy() {
        setRepairProgressListener(null)
        exitRenderThread()
        displayRectGetter = null
    }

    fun init() {
        GLog.d(TAG, "[init] init this view")
        startImageRepairThread()
        setRepairProgressListener(MultiTypeCallback.graffitiRepairListener)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureSizeChanged(surface, width, height)
        // The surface size changed, so the display rect is computed again from the getter.
        updateImageRect()
    }

    fun setImageBitmap(bitmap: Bitmap) {
        // A recycled bitmap is logged and never reaches setUnRepairedImage.
        if (bitmap.isRecycled) {
            GLog.e(TAG, 3, "[setImageBitmap] can't set because bitmap is recycled")
            return
        }
        setUnRepairedImage(bitmap)
    }

    override fun setOriginImageSize(width: Int, height: Int) {
        GLog.d(TAG, "[setOriginImageSize] width:$width, height:$height")
        super.setOriginImageSize(width, height)
    }

    fun startRecognizeAnimation() {
        GLog.d(TAG, "[startRecognizeAnimation]")
        // The rect is refreshed first so the animation lines up with the image as it is placed
        // now.
        updateImageRect()
        startPhotoDetectAnimation()
    }

    companion object {
        private const val TAG = "AIGraffitiEffectView"
    }
}
