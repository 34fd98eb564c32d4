/*
 * Draws a YuvDrawable onto the Surface of a TextureView that serves as the renderer's
 * presentation. Rendering needs both a content source and a surface, so whichever of the two
 * arrives second calls attachToSurface. On success, attachToSurface makes the view visible and,
 * two frames later, marks the content valid and fires a content-changed event. A failed render
 * marks the content invalid and fires the event at once. Content rotation is mirrored onto the
 * view, and a pending flag makes the next start render again.
 */
package com.oplus.gallery.business.renderer

import android.content.Context
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.view.Choreographer
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.annotation.UiThread
import com.oplus.aiunit.vision.PostDelayFrameLog
import com.oplus.gallery.foundation.uikit.app.DelayFrameCallback
import com.oplus.gallery.foundation.uikit.app.postDelayFrameCallback
import com.oplus.gallery.foundation.uikit.app.removeDelayFrameCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable
import java.util.concurrent.atomic.AtomicBoolean

class SfImageRenderer(context: Context) : DrawableRenderer<TextureView, YuvDrawable>(),
    Drawable.Callback, IHomeRecentObserver {

    companion object {
        private const val TAG = "SfImageRenderer"
    }

    override val presentation: TextureView = object : TextureView(context) {
        init {
            surfaceTextureListener = object : SurfaceTextureListener {

                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // A new Surface is created for each available texture, replacing any earlier one.
                    renderSurface?.release()
                    // Calling attachToSurface here covers content that was set before the view had
                    // a texture.
                    renderSurface = Surface(surface)
                    attachToSurface()
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    renderSurface?.release()
                    renderSurface = null
                    // Returning true lets TextureView release the SurfaceTexture; the wrapping
                    // Surface is released first, and a null renderSurface makes renderToSurface
                    // return false.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }
        }

        // Only a change in this value triggers a re-render, so configuration changes that leave it
        // unchanged cost nothing.
        var lastSmallestWidthDp: Int = context.resources.configuration.smallestScreenWidthDp

        override fun dispatchConfigurationChanged(newConfig: Configuration?) {
            super.dispatchConfigurationChanged(newConfig)
            val newWidthDp: Int = context.resources.configuration.smallestScreenWidthDp
            GLog.d(TAG, msgBlock = { "[dispatchConfigurationChanged] smallestScreenWidth=[$lastSmallestWidthDp --> $newWidthDp]" })
            if (lastSmallestWidthDp != newWidthDp) {
                lastSmallestWidthDp = newWidthDp
                // The boolean result is ignored; without a source or surface this does nothing.
                renderToSurface()
            }
        }
    }

    override val height: Int
        get() = yuvSource?.intrinsicHeight ?: 0

    private var yuvSource: YuvDrawable? = null

    private var renderSurface: Surface? = null

    private var frameCallback: DelayFrameCallback? = null

    override val width: Int
        get() = yuvSource?.intrinsicWidth ?: 0

    private var rendererIndex: Int = -1

    // Set when the renderer stops or recent apps is shown; the next start renders the content again.
    private var recentAppsPending = AtomicBoolean(false)

    /**
     * Rotates the view about its centre. For quarter turns the scales are swapped: a 400x300
     * layout at 90 degrees gets scaleX 300/400 = 0.75 and scaleY 400/300 ≈ 1.33, so the rotated
     * content fills the same 400x300 bounds. If the view has no layout params, nothing changes.
     */
    private val rotationListener: (degrees: Float) -> Unit = { degrees ->
        GLog.d(
            TAG,
            msgBlock = {
                "[onContentRotationChange] contentDegree=$degrees"
            }
        )
        presentation.layoutParams?.let { lp ->
            presentation.pivotX = lp.width * 0.5f
            presentation.pivotY = lp.height * 0.5f
            presentation.rotation = degrees
            // The angle is truncated to an integer first; any result that is not a multiple of 180
            // takes the swapped scales.
            if (degrees.toInt() % 180 != 0) {
                presentation.scaleX = lp.height.toFloat() / lp.width
                presentation.scaleY = lp.width.toFloat() / lp.height
            } else {
                presentation.scaleX = 1f
                presentation.scaleY = 1f
            }
        }
    }

    override var contentSource: YuvDrawable?
        get() = yuvSource
        set(value) {
            // Setting the same drawable again does nothing, so the listener is not registered
            // twice.
            if (yuvSource == value) return
            // Detaching from the old drawable stops it from rotating this view after replacement.
            yuvSource?.setOnContentRotationChanged(null)
            yuvSource = value
            if (value != null) {
                onContentSizeChanged(value.intrinsicWidth, value.intrinsicHeight)
                // The rotation listener reads these same layout params for its pivot and scale.
                presentation.layoutParams.width = value.intrinsicWidth
                presentation.layoutParams.height = value.intrinsicHeight
                // Applies the current angle once, since the listener only fires on later changes.
                rotationListener.invoke(value.contentDegrees)
                value.setOnContentRotationChanged(rotationListener)
                attachToSurface()
            } else {
                // Cancelling the pending two-frame callback keeps a removed source from being
                // marked valid.
                cancelFrameCallback()
                markAsContentInvalid()
            }
        }

    override fun onSizeChange(width: Int, height: Int) {
        super.onSizeChange(width, height)
        requestRender()
    }

    override fun prepareContent(callback: (Boolean) -> Unit) {
        GLog.d(
            TAG,
            msgBlock = {
                "[prepareContent] Renderer index$rendererIndex"
            }
        )
        super.prepareContent(callback)
    }

    override fun releaseContent(callback: (Boolean) -> Unit) {
        // Clearing the source first cancels any frame callback and marks the content invalid
        // before the base release runs.
        contentSource = null
        GLog.d(
            TAG,
            msgBlock = {
                "[releaseContent] Renderer index$rendererIndex"
            }
        )
        super.releaseContent(callback)
    }

    override fun onReset() {
        contentSource = null
    }

    override fun stopPresent(callback: (Boolean) -> Unit) {
        recentAppsPending.set(true)
        super.stopPresent(callback)
    }

    override fun startPresent(callback: (Boolean) -> Unit) {
        // compareAndSet clears the flag as it tests it, so each stop or recent event yields one
        // re-render.
        if (recentAppsPending.compareAndSet(true, false)) {
            renderToSurface()
        }
        super.startPresent(callback)
    }

    /**
     * The getter always returns handleTransformUpdated, whatever was set; the setter only passes
     * the value on to the base class.
     */
    override var onTransformUpdated: ((Int, View, AnimationControl) -> Unit)?
        get() = ::handleTransformUpdated
        set(value) {
            super.onTransformUpdated = value
        }

    private fun handleTransformUpdated(index: Int, view: View, control: AnimationControl) {
        rendererIndex = index
    }

    private fun attachToSurface() {
        if (yuvSource == null || renderSurface == null) {
            return
        }
        if (renderToSurface()) {
            if (presentation.alpha == 0f) {
                presentation.alpha = 1f
            }
            // Marking valid and notifying are deferred two frames through the Choreographer. Any
            // earlier pending callback is cancelled first, so only the latest one fires.
            val delayFrameCallback = object : DelayFrameCallback() {
                override fun doFrame(pFrameTimeNanos: Long) {
                    markAsContentValid()
                    fireContentChangedEvent { it.onContentChanged() }
                }
            }
            GLog.d(TAG, msgBlock = PostDelayFrameLog(2))
            cancelFrameCallback()
            frameCallback = delayFrameCallback
            Choreographer.getInstance().postDelayFrameCallback(2, delayFrameCallback)
        } else {
            cancelFrameCallback()
            markAsContentInvalid()
            fireContentChangedEvent { it.onContentChanged() }
        }
    }

    /**
     * Returns true only when a source and a surface exist, the drawable is not recycled and render
     * reports success; every other case gives false. The inner return exits the function directly
     * from the let.
     */
    private fun renderToSurface(): Boolean {
        val yuvDrawable = yuvSource ?: return false
        return renderSurface?.let { surface ->
            return yuvDrawable.takeUnless { it.isRecycled }?.render(surface) ?: false
        } ?: false
    }

    @UiThread
    private fun cancelFrameCallback() {
        frameCallback?.let { callback ->
            GLog.d(TAG, msgBlock = { "removeDelayFrameCallback:" })
            Choreographer.getInstance().removeDelayFrameCallback(callback)
            frameCallback = null
        }
    }

    /**
     * Only invalidates the view; the YUV frame reaches the surface through renderToSurface.
     */
    override fun requestRender() {
        presentation.invalidate()
    }

    /**
     * The Drawable.Callback methods forward to the TextureView.
     */
    override fun invalidateDrawable(who: Drawable) {
        presentation.invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        presentation.scheduleDrawable(who, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        presentation.unscheduleDrawable(who, what)
    }

    override fun notifyHomeRecentEvent(reason: String) {
        GLog.d(
            TAG,
            msgBlock = {
                "[notifyHomeRecentEvent] Renderer index$rendererIndex, reason=$reason" +
                    " Receive key event reason recentApps in $this"
            }
        )
        // Only sets the flag; rendering waits for the next startPresent.
        recentAppsPending.set(true)
    }
}
