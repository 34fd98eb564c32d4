/*
 * Drives the border editing mode. It owns the UI controller, the caption config and a lazily built
 * movie caption engine, and it forwards rendered frames to a listener that BorderSheet sets in its
 * onCreate. The sheet gets the UI controller as its save listener when it is created. Cancel and
 * done both send tracking data from the controller before handing over to the base state, and done
 * first tells the listener so the sheet counts as modified.
 */
package com.oplus.gallery.pictureeditorpage.app.border

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.border.caption.BorderCaptionConfig
import com.oplus.gallery.pictureeditorpage.app.border.caption.BorderMovieCaptionEngineImpl
import com.oplus.gallery.pictureeditorpage.app.border.track.BorderTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.pictureeditorpage.frame.Sheet

class EditorBorderState(context: PictureContext?, viewGroup: ViewGroup?, photoEditorView: PhotoEditorView?) : EditorBaseState("Border", context, viewGroup, photoEditorView) {
    private var captionConfig: BorderCaptionConfig? = null
    private var movieCaptionEngine: BorderMovieCaptionEngineImpl? = null
    private var textureUpdateListener: OnEditorFrameTextureUpdateListener? = null

    private var uiController: EditorBorderUIController? = null

    override fun clickCancel(view: View?) {
        uiController?.let {
            // Cancel and done call getTrackData with different arguments, so each exit reports its
            // own data.
            BorderTrackHelper.trackBorderData(it.getTrackData(0))
        }
        super.clickCancel(view)
    }

    override fun clickDone() {
        textureUpdateListener?.onClickDone()
        uiController?.let {
            BorderTrackHelper.trackBorderData(it.getTrackData(1))
        }
        super.clickDone()
    }

    override fun create() {
        super.create()
        mEditablePage.setGLNeverLayoutYet(true)
    }

    override fun createSheet(): Sheet {
        return BorderSheet().apply {
            // If createUIController has not run yet, uiController is null and the sheet gets no
            // save listener.
            uiController?.let { setSaveOperation(it) }
        }
    }

    override fun createUIController(): EditorBaseUIController {
        return EditorBorderUIController(mPictureContext, mRootView, this).apply {
            // Keeps the controller so that cancel, done, size refresh and caption calls can reach
            // it.
            uiController = this
        }
    }

    override fun onDisplayRectUpdated(rect: RectF?): RectF {
        if (PhotoEditorUIScheme.isEditorLandscape(mContext) && rect != null) {
            // Changes the passed rect in place in landscape: with a bottom of 1000 and an offset
            // of 80 it becomes 920 before the base state sees it.
            rect.bottom = rect.bottom - mContext.resources.getDimensionPixelOffset(R.dimen.picture3d_editor_border_bottom_offset_landscape)
        }
        uiController?.refreshSize()
        return super.onDisplayRectUpdated(rect)
    }

    override fun isScrollable() = true

    override fun isTouchable() = true

    fun removeCaptionTextView() {
        uiController?.removeCaptionTextView()
    }

    fun setCaptionConfig(captionConfig: BorderCaptionConfig) {
        this.captionConfig = captionConfig
    }

    fun setTextureUpdateListener(listener: OnEditorFrameTextureUpdateListener) {
        this.textureUpdateListener = listener
    }

    fun switchToMovieCaption() {
        // The engine is built once, and only after setCaptionConfig; without a config it stays
        // null and the next call tries again.
        if (movieCaptionEngine == null) {
            movieCaptionEngine = captionConfig?.let {
                BorderMovieCaptionEngineImpl(mContext, it)
            }
        }
        val bitmap: Bitmap? = movieCaptionEngine?.previewViewWithBackground
        // With no preview bitmap, neither the frame listener nor the caption drawing is called.
        if (bitmap != null) {
            textureUpdateListener?.onFrameTextureUpdate(bitmap)
            captionConfig?.let { config ->
                uiController?.drawTextDrawable(config)
            }
        }
    }

    interface OnEditorFrameTextureUpdateListener {
        fun onClickDone()

        fun onFrameTextureUpdate(frameBitmap: Bitmap)
    }

    companion object
}
