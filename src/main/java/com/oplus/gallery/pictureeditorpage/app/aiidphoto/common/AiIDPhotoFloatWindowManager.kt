/*
 * Watches for the hosting activity switching into or out of floating-window mode, and re-renders
 * the ID-photo preview while the editor view's animation plays. The constructor records the
 * starting mode, adds an animation listener to the PhotoEditorView and registers an observer with
 * the activity's ZoomWindowManager. release undoes both registrations. When an animation starts,
 * the stored mode is compared with the current one. If it changed, every animation frame calls
 * switchFloatingWindowMode, which asks AiIDPhotoPreviewManager to redo size and background until
 * the animation ends.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.content.Context
import com.oplus.aiunit.vision.AiIdPhotoFloatWindowStateListener
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photoeditor.base.PhotoEditorView

internal class AiIDPhotoFloatWindowManager(
    val context: Context,
    val photoEditorView: PhotoEditorView,
    internal val previewManager: AiIDPhotoPreviewManager
) {
    /**
     * Last observed floating-window state; isSwitchWindowMode both reads and overwrites it.
     */
    private var isFloatingWindowMode = false

    /**
     * False only from an animation start that followed a mode switch until that animation ends;
     * while false, each frame re-renders the preview.
     */
    internal var renderAnimFinished = true

    private val animationRenderListener = object : PhotoEditorView.OnAnimationRenderListener {
        override fun onAnimationStart(animType: Int) {
            GLog.d(TAG, "[onAnimationStart]")
            if (isSwitchWindowMode()) {
                renderAnimFinished = false
            }
        }

        override fun onAnimationUpdate(animType: Int) {
            if (!renderAnimFinished) {
                switchFloatingWindowMode()
            }
        }

        override fun onAnimationEnd(animType: Int) {
            GLog.d(TAG, "[onAnimationEnd] renderAnimFinish->$renderAnimFinished")
            renderAnimFinished = true
        }
    }

    /**
     * Built with this manager; registered in init and unregistered in release.
     */
    private val zoomWindowState = AiIdPhotoFloatWindowStateListener(this)

    init {
        @Suppress("DEPRECATION_ERROR")
        isFloatingWindowMode = zoomWindowManager?.isFloatingWindowModeInner() ?: false
        photoEditorView.addAnimationRenderListener(animationRenderListener)
        zoomWindowManager?.registerZoomWindowObserver(zoomWindowState)
    }

    /**
     * Resolved on every access and never cached. It is null when context is not a BaseActivity, in
     * which case init starts in non-floating mode and registers no observer.
     */
    private val zoomWindowManager: ZoomWindowManager?
        get() {
            val activity = if (context is BaseActivity) context else null
            return activity?.zoomWindowManager
        }

    /**
     * 通过mIsFloatingWindowMode判断小窗切换前后模式是否一致
     */
    private fun isSwitchWindowMode(): Boolean {
        @Suppress("DEPRECATION_ERROR")
        val floatingWindowMode = zoomWindowManager?.isFloatingWindowModeInner() ?: false
        val switchMode = isFloatingWindowMode != floatingWindowMode
        if (switchMode) {
            GLog.d(
                TAG,
                "[isSwitchWindowMode]:mIsFloatingWindowMode->$isFloatingWindowMode,floatingWindowMode->$floatingWindowMode"
            )
        }
        // Stores the new mode before returning, so a repeat call with no further switch returns
        // false. For example, with false stored and true now, this returns true and the next call
        // returns false.
        isFloatingWindowMode = floatingWindowMode
        return switchMode
    }

    fun release() {
        photoEditorView.removeAnimationRenderListener(animationRenderListener)
        zoomWindowManager?.unregisterZoomWindowObserver(zoomWindowState)
    }

    /**
     * 切换浮窗后重新渲染
     */
    fun switchFloatingWindowMode() {
        // Re-renders inline when already on the main thread; otherwise the same call is posted to
        // MainSwitchHandler instead of running on the caller's thread.
        if (ThreadUtils.isMainThread()) {
            previewManager.renderSizeAndBackgroundAgain(photoEditorView)
        } else {
            MainSwitchHandler.getInstance().post {
                previewManager.renderSizeAndBackgroundAgain(photoEditorView)
            }
        }
    }

    companion object {
        private const val TAG = "AiIDPhotoFloatWindowManager"
    }
}
