/*
 * Wraps a SfVideoRenderer so that, in delayed-prepare mode, the video drawable reaches the wrapped
 * renderer only while presenting, and prepare and release go straight to the drawable instead. The
 * delay flag becomes true the first time it is read while unset. A non-null value cannot be
 * replaced by a different non-null value, and releaseContent clears it to null. startPresent
 * raises the presenting flag before pushing the content down, and stopPresent lowers it after the
 * wrapped stop. Release notifications unbind the surface of an AVPlayerDrawable.
 */
package com.oplus.gallery.business.renderer

import android.content.Context
import android.view.SurfaceView
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.renderer.SfVideoRenderer
import com.oplus.gallery.photopager.renderer.content.VideoDrawable

internal class AVPlayerSfVideoRenderer(context: Context) :
    DrawableRendererWrapper<SurfaceView, VideoDrawable>(SfVideoRenderer(context)),
    IDelayPrepareContentOperator, IRendererLifecycleObserver {

    override var shouldDelayPrepareContent: Boolean? = null
        set(value) {
            if (field == value)
                return
            // Replacing one non-null value with another throws, but moving to or from null is
            // allowed: true goes to null on release, then null can become false.
            if (field != null && value != null) {
                throw IllegalStateException("setShouldDelayPrepareContent:only can be set one time")
            }
            field = value
            GLog.d(TAG) { "setShouldDelayPrepareContent = $value" }
        }

    override var contentSource: VideoDrawable? = null
        set(value) {
            field = value
            if (isDelayingPrepareContent()) {
                applyContentSource()
            } else {
                super.contentSource = this.contentSource
            }
        }

    private var presenting: Boolean = false

    private fun applyContentSource() {
        super.contentSource = if (presenting) {
            contentSource
        } else {
            null
        }
    }

    private fun isDelayingPrepareContent(): Boolean {
        return shouldDelayPrepareContent ?: run {
            GLog.d(TAG) { "shouldDelay:shouldDelayPrepareContent not set,set default value true" }
            // Once true is stored here, an explicit later set to false throws until releaseContent
            // resets the flag.
            shouldDelayPrepareContent = true
            true
        }
    }

    override fun onPreReleaseRenderer() {
        (contentSource as? AVPlayerDrawable)?.unbindSurface()
    }

    override fun onReleaseRenderer(fromShow: Boolean) {
        if (fromShow) {
            (contentSource as? AVPlayerDrawable)?.unbindSurface()
        }
    }

    /**
     * With no content, prepare reports false while release reports true; in delayed mode the
     * drawable prepares or releases itself, bypassing the wrapped renderer.
     */
    override fun prepareContent(callback: (result: Boolean) -> Unit) {
        contentSource?.let {
            if (isDelayingPrepareContent()) {
                it.prepare(callback)
            } else {
                super.prepareContent(callback)
            }
        } ?: run {
            GLog.e(TAG, "[prepare] ${dumpInfo()}, content isn't setup yet")
            callback(false)
        }
    }

    override fun releaseContent(callback: (result: Boolean) -> Unit) {
        contentSource?.let {
            if (isDelayingPrepareContent()) {
                it.release(callback)
            } else {
                super.releaseContent(callback)
            }
        } ?: run {
            GLog.e(TAG, "[release] ${dumpInfo()}, content isn't setup yet")
            callback(true)
        }
        // Runs even when there was no content, so the next query starts again from the default.
        shouldDelayPrepareContent = null
    }

    override fun startPresent(callback: (result: Boolean) -> Unit) {
        presenting = true
        if (isDelayingPrepareContent()) {
            applyContentSource()
        }
        super.startPresent(callback)
    }

    override fun stopPresent(callback: (result: Boolean) -> Unit) {
        super.stopPresent(callback)
        presenting = false
        if (isDelayingPrepareContent()) {
            applyContentSource()
        }
    }

    private companion object {
        private const val TAG = "AVPlayerSfVideoRenderer"
    }
}
