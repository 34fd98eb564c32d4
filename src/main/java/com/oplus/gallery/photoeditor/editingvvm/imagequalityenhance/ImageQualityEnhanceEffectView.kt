/*
 * Wraps the AIEffectView renderer for quality enhancement. It takes an unenhanced bitmap, places
 * the effect over the picture using a rect from a caller-supplied getter, and plays the detect and
 * enhance animations. Callers set displayRectGetter, call init to start the render thread and
 * route its progress callback to onEffectEnd, and call destroy to detach both. The placement is
 * recomputed when contentRect is set, when the surface texture resizes and when the recognize
 * animation starts.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.AIEffectView
import kotlin.math.roundToInt

/**
 * Effect view for image quality enhance.
 */
class ImageQualityEnhanceEffectView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) :
    AIEffectView(context, attrs) {
    var displayRectGetter: (() -> RectF?)? = null
        set(value) {
            field = value
            GLog.d(LOG_TAG, "[displayRectGetter] setter, value is:$value")
        }

    var onEffectEnd: (() -> Unit)? = null

    /**
     * The picture's rect in this view; setting it moves the effect onto the rect the display rect
     * getter gives (see [updateImageRect]).
     */
    var contentRect: RectF? = null
        set(value) {
            field = value
            updateImageRect()
        }

    /**
     * update image rect.
     */
    fun updateImageRect() {
        // A null getter or a null rect logs a warning, and a rect with any NaN coordinate or size
        // is never passed on. Otherwise each value is rounded to whole pixels, so left 10.6 and
        // width 99.4 become 11 and 99.
        displayRectGetter?.invoke()?.let { rect ->
            (if (rect.left.isNaN() || rect.top.isNaN() || rect.width().isNaN() || rect.height()
                    .isNaN()
            ) null else rect)?.let { currentRect ->
                GLog.d(LOG_TAG) { "updateImageRect rect:$currentRect" }
                setDisplayRect(
                    currentRect.left.roundToInt(),
                    currentRect.top.roundToInt(),
                    currentRect.width().roundToInt(),
                    currentRect.height().roundToInt()
                )
            }
        } ?: GLog.w(LOG_TAG, "updateImageRect invalid displayRectGetter")
    }

    /**
     * destroy view.
     */
    fun destroy() {
        // The progress listener is cleared before the render thread exits, so onEffectEnd is no
        // longer reached through it.
        this.setImageQualityEnhanceProgressListener(null)
        this.exitRenderThread()
        this.displayRectGetter = null
    }

    /**
     * init view.
     */
    fun init() {
        GLog.d(LOG_TAG, "[init] init this view")
        this.startImageQualityEnhanceThread()
        // onEffectEnd is read each time the listener fires, so assigning it after init still takes
        // effect.
        this.setImageQualityEnhanceProgressListener {
            onEffectEnd?.invoke()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureSizeChanged(surface, width, height)
        // The base class handles the resize first, then the effect is refitted to the display
        // rect.
        updateImageRect()
    }

    /**
     * set image bitmap.
     *
     * @param bitmap Bitmap
     */
    fun setImageBitmap(bitmap: Bitmap) {
        // A recycled bitmap is only logged, and the renderer keeps whatever image it had.
        if (bitmap.isRecycled) {
            GLog.e(LOG_TAG, 3, "[setImageBitmap] can't set because bitmap is recycled")
        } else {
            this.setQualityUnEnhancedImage(bitmap)
        }
    }

    /**
     * start quality enhance animation.
     */
    fun startQualityEnhanceAnimation() {
        GLog.d(LOG_TAG, "[startQualityEnhanceAnimation]")
        // Delegates to the base overload with a fixed argument of 1600f.
        startQualityEnhanceAnimation(1600f)
    }

    /**
     * start recognize animation.
     */
    fun startRecognizeAnimation() {
        GLog.d(LOG_TAG, "[startRecognizeAnimation]")
        // The rect is refreshed first so the detect animation runs over the picture's current
        // placement.
        updateImageRect()
        this.startPhotoDetectAnimation()
    }

    companion object {
        const val DEFAULT_FLAG = 0
        private const val LOG_TAG = "ImageQualityEnhanceEffectView"
    }
}
