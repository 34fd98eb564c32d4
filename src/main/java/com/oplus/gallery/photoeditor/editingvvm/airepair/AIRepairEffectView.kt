/*
 * Wraps the base AI effect view for the repair feature, adding recycled-bitmap guards, logging and
 * fixed durations around its image inputs and animations. init starts the repair thread and
 * attaches a progress listener, and destroy detaches the listener, exits the render thread and
 * drops both callbacks. The display rect comes from displayRectGetter and is passed to the base
 * view when the surface is resized and before the recognize animation.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import com.oplus.aiunit.vision.MultiListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.AIEffectView
import kotlin.math.roundToInt

class AIRepairEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AIEffectView(context, attrs) {

    /**
     * 播放API动画后回调
     */
    var onEffectEnd: (() -> Unit)? = null

    /**
     * getter get currently image rect in view.
     */
    var displayRectGetter: (() -> RectF?)? = null
        set(value) {
            field = value
            GLog.d(TAG, "[displayRectGetter] setter, value is:" + value)
        }

    /**
     * update the display area with image rect.
     */
    fun updateImageRect() {
        // Example: a rect with left 10.4, top 20.6, right 110.4 and bottom 220.6 becomes
        // setDisplayRect(10, 21, 100, 200); a missing getter, a null rect or any NaN leaves the
        // display rect as it was and only logs a warning.
        val rect: RectF? =
            displayRectGetter?.invoke()?.takeIf {
                // A NaN in right or bottom shows up through width or height, so all four edges are
                // covered.
                !it.left.isNaN() && !it.top.isNaN() && !it.width().isNaN() && !it.height().isNaN()
            }

        if (rect != null) {
            GLog.d(TAG) { "updateImageRect rect:${rect}" }
            this.setDisplayRect(
                rect.left.roundToInt(), rect.top.roundToInt(), rect.width().roundToInt(), rect.height().roundToInt()
            )
        } else {
            GLog.w(TAG, "updateImageRect invalid displayRectGetter")
        }
    }

    fun destroy() {
        // This will ensure the effect view will not notify (null listener)
        this.setRepairProgressListener(null)
        // The listener is set to null before the render thread exits, and both callbacks are then
        // nulled so the view stops holding the caller's lambdas.
        this.exitRenderThread()
        this.onEffectEnd = null
        this.displayRectGetter = null
    }

    fun init() {
        GLog.d(TAG, "[init] init this view")
        super.startImageRepairThread()
        // Installed only after the repair thread has started; destroy later passes null to this
        // same setter.
        super.setRepairProgressListener(MultiListenerAdapter(this, 27))
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureSizeChanged(surface, width, height)
        // Refreshes the display rect each time the surface is resized.
        updateImageRect()
    }

    /**
     * 设置底图bitmap
     *
     * @param bitmap
     */
    fun setImageBitmap(bitmap: Bitmap) {
        // A recycled bitmap is rejected with an error log and never reaches the base view;
        // setReflectionMask uses the same guard.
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

    /**
     * 设置反光蒙版
     *
     * @param mask
     */
    fun setReflectionMask(mask: Bitmap) {
        if (mask.isRecycled) {
            GLog.e(TAG, 3, "[setReflectionMask] can't set because bitmap is recycled")
            return
        }
        GLog.d(TAG, "[setReflectionMask]")
        setReflectiveMask(mask)
    }

    fun startDeReflectionAnimation() {
        GLog.d(TAG, "[startDeReflectionAnimation]")
        // The de-reflection and de-blur animations use the same 1600f duration.
        val animationDuration = 1600f
        startGoReflectiveAnimation(animationDuration)
    }

    fun startDeblurAnimation() {
        GLog.d(TAG, "[startDeblurAnimation]")
        val animationDuration = 1600f
        startDeBlurAnimation(animationDuration)
    }

    fun startRecognizeAnimation() {
        GLog.d(TAG, "[startRecognizeAnimation]")
        // The rect is refreshed first so the detect animation uses the current image bounds.
        updateImageRect()
        startPhotoDetectAnimation()
    }

    companion object {
        private const val TAG = "AIRepairEffectView"
    }
}
