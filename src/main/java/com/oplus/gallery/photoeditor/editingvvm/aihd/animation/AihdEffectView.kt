/*
 * Shows the AI HD repair effect on top of the AIEffectView base view. init starts the image repair
 * thread and attaches a progress listener. setImageBitmap then supplies the unrepaired image, and
 * startRecognizeAnimation starts the detection animation. Before that animation starts, and again
 * whenever the surface size changes, the display rect is fetched from displayRectGetter and pushed
 * down. destroy undoes init and drops the getter, so init is meant to come before use and destroy
 * at the end.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd.animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import com.oplus.aiunit.vision.MultiListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.AIEffectView
import kotlin.math.roundToInt

class AihdEffectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AIEffectView(context, attrs) {

    /**
     * Called again on every rect update rather than cached, so it can report the current layout; a
     * null getter or a null result means no rect is applied.
     */
    var displayRectGetter: (() -> RectF?)? = null
        set(value) {
            field = value
            GLog.d(TAG, "[displayRectGetter] setter, value is:$value")
        }

    /**
     * Applies the rect from [displayRectGetter] as display rect, skipping it when any of its values is NaN.
     */
    private fun updateImageRect() {
        val rect = displayRectGetter?.invoke()
        // Float.roundToInt throws on NaN, hence the check. For example, rect(10.4, 20.6, 110.5,
        // 220.5) gives left 10, top 21, width 100.1 → 100 and height 199.9 → 200.
        if (rect != null && !rect.left.isNaN() && !rect.top.isNaN() && !rect.width().isNaN() && !rect.height().isNaN()) {
            GLog.d(TAG) { "updateImageRect rect:$rect" }
            setDisplayRect(rect.left.roundToInt(), rect.top.roundToInt(), rect.width().roundToInt(), rect.height().roundToInt())
        } else {
            GLog.w(TAG, "updateImageRect invalid displayRectGetter")
        }
    }

    /**
     * Clears the progress listener before the render thread exits, then drops the getter so later
     * rect updates log a warning instead of calling a stale lambda.
     */
    fun destroy() {
        this.setRepairProgressListener(null)
        exitRenderThread()
        displayRectGetter = null
    }

    fun init() {
        GLog.d(TAG, "[init] init this view")
        startImageRepairThread()
        this.setRepairProgressListener(MultiListenerAdapter(this, 26))
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureSizeChanged(surface, width, height)
        // The surface was resized, so the rect is fetched again from the getter.
        updateImageRect()
    }

    fun setImageBitmap(bitmap: Bitmap) {
        // A recycled bitmap is logged and ignored, leaving the previous image in place.
        if (bitmap.isRecycled) {
            GLog.e(TAG, 3, "[setImageBitmap] can't set because bitmap is recycled")
            return
        }
        this.setUnRepairedImage(bitmap)
    }

    override fun setOriginImageSize(width: Int, height: Int) {
        GLog.d(TAG, "[setOriginImageSize] width:$width, height:$height")
        super.setOriginImageSize(width, height)
    }

    fun startRecognizeAnimation() {
        GLog.d(TAG, "[startRecognizeAnimation]")
        // Applies the current rect first, so the animation starts with the latest layout.
        updateImageRect()
        startPhotoDetectAnimation()
    }

    companion object {
        private const val TAG = "AihdEffectView"
    }
}
