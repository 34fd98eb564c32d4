/*
 * Plays a VideoDrawable's video into a SurfaceView, binding the drawable to the view's surface
 * whenever the drawable or the surface changes. Assigning contentSource moves the info listener
 * and drawable callback to the new drawable, marks content invalid and asks the surface adapter to
 * rebind. The adapter remembers which drawable holds the surface and binds it when the surface is
 * created. The surface is hidden with alpha 0 on creation and shown again once the drawable
 * reports its first rendered frame, which also marks content valid. Prepare, release, start and
 * stop go straight to the drawable.
 */
package com.oplus.gallery.photopager.renderer

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.SurfaceControl
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.renderer.content.VideoDrawable

internal class SfVideoRenderer(context: Context) : DrawableRenderer<SurfaceView, VideoDrawable>(), Drawable.Callback {

    companion object {
        private const val TAG = "SfVideoRenderer"
    }

    override val presentation = SurfaceView(context)
    /**
     * Width and height are 0 while no drawable is set.
     */
    override val width get() = contentSource?.onGetVideoWidth() ?: 0
    override val height get() = contentSource?.onGetVideoHeight() ?: 0

    override var contentSource: VideoDrawable? = null
        set(value) {
            // The old drawable's listener and callback are cleared first, so it can no longer
            // reach this renderer once replaced.
            if (field != value) {
                field?.onVideoInfoListener = null
                field?.callback = null
                field = value
                field?.onVideoInfoListener = videoInfoListener
                field?.callback = this@SfVideoRenderer
                markAsContentInvalid()
                presentation.background = field
                // Binding is left to the adapter, which binds only when the current surface is
                // valid; otherwise the bind happens in surfaceCreated.
                surfaceAdapter.notifyContentChanged()
            }
        }

    /**
     * Info code 1 means the video size changed and 2 means the first frame was rendered; any other
     * code is only logged.
     */
    private val videoInfoListener: (Int) -> Unit = { info ->
        when (info) {
            // INFO_SIZE_CHANGED
            1 -> {
                contentSource?.let {
                    Debugger.d(TAG) {
                        "[onVideoInfoChanged] ${dumpInfo()}, INFO_SIZE_CHANGED, " +
                            "set fixed surface size: ${it.intrinsicWidth}x${it.intrinsicHeight}"
                    }
                    // Fixes the surface buffer to the drawable's intrinsic size, e.g. a 1920x1080
                    // video gets a 1920x1080 buffer whatever size the view is laid out at.
                    presentation.holder.setFixedSize(it.intrinsicWidth, it.intrinsicHeight)
                    onContentSizeChanged?.invoke(it.intrinsicWidth, it.intrinsicHeight)
                    fireContentChangedEvent { listener -> listener.onContentChanged() }
                }
            }
            // INFO_VIDEO_RENDERING_START
            2 -> {
                Debugger.d(TAG) {
                    "[onVideoInfoChanged] ${dumpInfo()}, INFO_VIDEO_RENDERING_START, mark as content valid"
                }
                // Ends the hidden state begun in surfaceCreated, where alpha was set to 0.
                markAsContentValid()
                setPresentationAlpha(1F)
            }
            else -> {
                Debugger.w(TAG) {
                    "[onVideoInfoChanged] INFO_UNSPECIFIED_REASON, new implementation of VideoDrawable?"
                }
            }
        }
    }

    private val surfaceAdapter = object : SurfaceHolder.Callback2 {
        // The drawable that owns the surface, or will bind to it once the surface is created.
        private var boundDrawable: VideoDrawable? = null

        fun notifyContentChanged() {
            // boundDrawable is updated even when the surface is invalid, so surfaceCreated can
            // bind it later.
            if (boundDrawable != contentSource) {
                val surface = presentation.holder.surface
                boundDrawable?.unbindSurface(surface)
                boundDrawable = contentSource
                if (surface.isValid) {
                    boundDrawable?.bindSurface(surface)
                }
            }
        }

        fun notifyRedraw() {
            boundDrawable?.requestRedraw()
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            /**
             * Hide the surface until the first frame is rendered; the alpha is set back to 1F on
             * INFO_VIDEO_RENDERING_START.
             */
            setPresentationAlpha(0F)
            // Runs after notifyContentChanged may have skipped binding because no surface existed
            // yet.
            boundDrawable?.bindSurface(holder.surface)
            Debugger.d(TAG) { "[surfaceCreated] ${dumpInfo()}, bind surface" }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Debugger.d(TAG) { "[surfaceChanged] ${dumpInfo()}, surface size: ${width}x$height" }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Debugger.d(TAG) { "[surfaceDestroyed] ${dumpInfo()}, unbind surface" }
            boundDrawable?.unbindSurface(holder.surface)
            // The drawable no longer has a surface to draw into, so content must wait for a new
            // first-frame report.
            markAsContentInvalid()
        }

        override fun surfaceRedrawNeeded(holder: SurfaceHolder) {
            notifyRedraw()
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        presentation.scheduleDrawable(who, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        presentation.unscheduleDrawable(who, what)
    }

    override fun invalidateDrawable(who: Drawable) = Unit

    override fun onReset() {
        contentSource = null
        surfaceAdapter.notifyContentChanged()
    }

    /**
     * With no drawable set, an error is logged and the callback is never invoked; the same holds
     * for release, start and stop.
     */
    override fun prepareContent(callback: (Boolean) -> Unit) {
        if (contentSource == null) {
            Debugger.e(TAG, "[prepare] ${dumpInfo()}, content isn't setup yet")
        }
        contentSource?.prepare(callback)
    }

    override fun releaseContent(callback: (Boolean) -> Unit) {
        if (contentSource == null) {
            Debugger.e(TAG, "[release] ${dumpInfo()}, content isn't setup yet")
        }
        contentSource?.release(callback)
    }

    override fun requestRender() {
        surfaceAdapter.notifyRedraw()
    }

    override fun startPresent(callback: (Boolean) -> Unit) {
        if (contentSource == null) {
            Debugger.e(TAG, "[start] ${dumpInfo()}, content isn't setup yet")
        }
        contentSource?.start(callback)
    }

    override fun stopPresent(callback: (Boolean) -> Unit) {
        if (contentSource == null) {
            Debugger.e(TAG, "[stop] ${dumpInfo()}, content isn't setup yet")
        }
        contentSource?.stop(callback)
    }

    /**
     * Applies [alpha] to the presentation's surface, only when its surface control is valid.
     */
    private fun setPresentationAlpha(alpha: Float) {
        // Alpha is applied only when a valid surface control exists; otherwise the request is only
        // logged and not applied.
        presentation.surfaceControl?.takeIf(SurfaceControl::isValid)?.let {
            Debugger.i(TAG) { "[setPresentationAlpha] alpha: $alpha" }
            transaction.setAlpha(it, alpha).apply()
            return
        }
        Debugger.w(TAG) { "[setPresentationAlpha] surface control isn't valid, setAlpha($alpha) pending." }
    }

    /**
     * One transaction is reused for every alpha change.
     */
    private val transaction = SurfaceControl.Transaction()

    init {
        // Registering the adapter lets surface creation and destruction drive binding and
        // unbinding.
        presentation.holder.addCallback(surfaceAdapter)
    }
}
