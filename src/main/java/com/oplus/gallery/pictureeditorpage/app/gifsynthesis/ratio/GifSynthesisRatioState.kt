/*
 * Editor state for choosing the GIF preview's display ratio. It creates its sheet and UI
 * controller and drives the shared preview view model through three modes. create puts the preview
 * in EDIT with the current ratio. clickDone applies the current ratio and then finishes the state.
 * clickCancel resets the preview to the original ratio.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ratio

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

class GifSynthesisRatioState(
    pictureContext: PictureContext?, viewGroup: ViewGroup?, photoEditorView: PhotoEditorView?
) : EditorBaseState("GifSynthesisRatio", pictureContext, viewGroup, photoEditorView) {
    override fun createSheet(): Sheet {
        return GifSynthesisRatioSheet()
    }

    override fun createUIController(): EditorBaseUIController {
        return GifSynthesisRatioUIController(mPictureContext, mRootView, this)
    }

    override fun isTouchable(): Boolean {
        return true
    }

    override fun isScrollable(): Boolean {
        return false
    }

    /**
     * The base cancel runs first, and then the preview is reset to the original ratio in CANCEL
     * mode, so a ratio picked while editing is dropped.
     */
    override fun clickCancel(view: View?) {
        GLog.d(TAG, "clickCancel")
        super.clickCancel(view)
        editorPhotoPage?.let {
            it.gifSynthesisManager?.previewViewModel?.apply {
                updatePreviewDisplayRatio(OperateMode.CANCEL, ClipRatio.RATIO_ORIGINAL)
            }
        }
    }

    override fun clickDone() {
        GLog.d(TAG, "clickDone")
        editorPhotoPage?.let {
            it.gifSynthesisManager?.previewViewModel?.apply {
                updatePreviewDisplayRatio(OperateMode.APPLY, previewDisplayRatio)
            }
        }
        // Toolbar and bottom bar are made unclickable before the state manager finishes this
        // state, so further taps do not reach it while it closes.
        setToolBarClickable(false)
        setBottomActionBarClickable(false)
        mEditablePage.editorStateManager.finish(this)
    }

    /**
     * The back press is always reported as handled once the base handling has run.
     */
    override fun onBackPressed(): Boolean {
        GLog.d(TAG, "onBackPressed")
        super.onBackPressed()
        return true
    }

    override fun create() {
        super.create()
        editorPhotoPage?.let {
            it.gifSynthesisManager?.previewViewModel?.apply {
                updatePreviewDisplayRatio(OperateMode.EDIT, previewDisplayRatio)
            }
        }
    }

    /**
     * Exposes the inherited page so the UI controller can reach the same preview view model
     * through gifSynthesisManager.
     */
    val editorPhotoPage: EditablePhotoPage?
        get() = mEditablePage

    companion object {
        private const val TAG = "GifSynthesisRatioState"
    }
}
